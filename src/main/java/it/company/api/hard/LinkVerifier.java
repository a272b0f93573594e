/*
 * Turns AppsFlyer conversion data and incoming link URLs into shared app state. RxAppsFlyer's
 * conversion callback passes the stringified conversion map to convertatorAF. That method copies
 * two campaign values into ProjectParams, builds ProjectParams.ref from them and logs an AppsFlyer
 * event carrying them. checkUrl inspects a link and stores a token and a destination URL through
 * SharedPreferencesHelper. A stored integer flag works as a latch that lets only the first
 * matching link through until another link resets it. The three map builders return fresh HashMaps
 * of decoded constants.
 */
package it.company.api.hard;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LinkVerifier{
    /**
     * Builds a new map on every call, so a caller can change the result without affecting later
     * callers.
     */
    public static Map<String, Boolean> multiData(){
        Map<String, Boolean> multiData = new HashMap<>();
        multiData.put(RxAppsFlyer.decryptString(""), true);
        multiData.put(CanvasApi.decryptString(""), true);
        return multiData;
    }

    /**
     * If two decoded keys turn out equal, HashMap keeps only the array from the later put, so the
     * result can hold fewer than five entries.
     */
    public static Map<String, String[]> mergeData(){
        Map<String, String[]> mergeData = new HashMap<>();
        mergeData.put(RxAppsFlyer.decryptString(""), new String[]{CanvasApi.decryptString(""), RxAppsFlyer.decryptString(""), CanvasApi.decryptString(""), RxAppsFlyer.decryptString("")});
        mergeData.put(CanvasApi.decryptString(""), new String[]{RxAppsFlyer.decryptString("")});
        mergeData.put(CanvasApi.decryptString(""), new String[]{RxAppsFlyer.decryptString(""), CanvasApi.decryptString("")});
        mergeData.put(RxAppsFlyer.decryptString(""), new String[]{CanvasApi.decryptString("")});
        mergeData.put(RxAppsFlyer.decryptString(""), new String[]{CanvasApi.decryptString("")});
        return mergeData;
    }

   public static Map<String, String> additionalId(){
        Map<String, String> additionalId = new HashMap<>();
        additionalId.put(RxAppsFlyer.decryptString(""), CanvasApi.decryptString(""));
        additionalId.put(RxAppsFlyer.decryptString(""),CanvasApi.decryptString(""));
        additionalId.put(RxAppsFlyer.decryptString(""),CanvasApi.decryptString(""));
        return additionalId;
    }

    public static void convertatorAF(Map<String, String> appsFlyerConversionData, Activity activity) {
        // The whole conversion map goes to the shared initializer before any field below is read
        // from it.
        InitalizerInstance.Companion.getGetInstance().parseData(appsFlyerConversionData);
        Map<String, Object> eventValues = new HashMap<String, Object>();

        // The static value is overwritten only when the key is present; otherwise CA keeps
        // whatever an earlier call left, possibly null.
        if (appsFlyerConversionData.containsKey(CanvasApi.decryptString(""))) {
            ProjectParams.CA = appsFlyerConversionData.get(RxAppsFlyer.decryptString(""));
        }

        if (appsFlyerConversionData.containsKey(CanvasApi.decryptString(""))) {

            ProjectParams.MR = appsFlyerConversionData.get(RxAppsFlyer.decryptString(""));
        }

        eventValues.put(CanvasApi.decryptString(""),ProjectParams.CA);
        eventValues.put(RxAppsFlyer.decryptString(""), ProjectParams.MR);
        // Java string concatenation turns a null CA or MR into the text "null", so ref is always
        // built.
        ProjectParams.ref = CanvasApi.decryptString("") + ProjectParams.MR + RxAppsFlyer.decryptString("") + ProjectParams.CA;

        AppsFlyerLib.getInstance().logEvent(activity, CanvasApi.decryptString(""), eventValues);
    }

    /**
     * Reads a link URL and records its token, destination and marker values in shared preferences,
     * gated by the stored latch flag.
     */
    public static void checkUrl(String url){
        Log.e(CanvasApi.decryptString(""), url);
        if(url.contains(RxAppsFlyer.decryptString(""))){

            // String.replace swaps every literal occurrence, and the four swaps run in order, so
            // each later swap sees the output of the earlier ones.
            Uri uri = Uri.parse(url.replace(CanvasApi.decryptString(""), RxAppsFlyer.decryptString("")).replace(CanvasApi.decryptString(""),RxAppsFlyer.decryptString(""))
                    .replace(CanvasApi.decryptString(""),RxAppsFlyer.decryptString("")).replace(CanvasApi.decryptString(""),RxAppsFlyer.decryptString("")));
            String key = uri.getQueryParameter(CanvasApi.decryptString(""));

            // A token is accepted only while the stored flag reads 0; setting it to 1 just below
            // makes later links skip this block until the reset at the end of the method.
            if(key != null && (SharedPreferencesHelper.getIntValue(RxAppsFlyer.decryptString("")) == 0)){
                try {
                    // Token and flag are written before the branches below, so if getString or
                    // replaceHostInUrl throws, they stay set while isAuthorizedByToken is left
                    // unchanged.
                    SharedPreferencesHelper.setStringValue(CanvasApi.decryptString(""), key);
                    SharedPreferencesHelper.setIntValue(RxAppsFlyer.decryptString(""),1);
                    if (uri.getQueryParameter(CanvasApi.decryptString("")) !=null){
                        String paramValue = uri.getQueryParameter(CanvasApi.decryptString(""));
                        if(paramValue.equals(RxAppsFlyer.decryptString(""))){
                            // JSONObject.getString throws JSONException when the response lacks
                            // the name; the catch below absorbs it and no destination URL is
                            // stored.
                            SharedPreferencesHelper.setStringValue(CanvasApi.decryptString(""),InitalizerInstance.Companion.replaceHostInUrl(url, ProjectParams.responseData.getString(RxAppsFlyer.decryptString(""))));
                        } else if (paramValue.equals(CanvasApi.decryptString(""))) {
                            SharedPreferencesHelper.setStringValue(RxAppsFlyer.decryptString(""),InitalizerInstance.Companion.replaceHostInUrl(url, ProjectParams.responseData.getString(CanvasApi.decryptString(""))));
                        } else {
                            SharedPreferencesHelper.setStringValue(RxAppsFlyer.decryptString(""),url);
                        }
                    } else {
                        SharedPreferencesHelper.setStringValue(CanvasApi.decryptString(""),url);
                    }

                    ProjectParams.isAuthorizedByToken = true;
                } catch (URISyntaxException | MalformedURLException | JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs for every URL that passed the outer check, even when the latch was already set.
            if(url.contains(RxAppsFlyer.decryptString(""))){
                SharedPreferencesHelper.setStringValue(CanvasApi.decryptString(""), RxAppsFlyer.decryptString(""));
            } else if (url.contains(CanvasApi.decryptString(""))) {
                SharedPreferencesHelper.setStringValue(RxAppsFlyer.decryptString(""),CanvasApi.decryptString(""));
            }
        }
        // Checked on every URL, outside the outer block; clearing the flag to 0 lets the next
        // matching link store a new token.
        if(url.contains(RxAppsFlyer.decryptString(""))){
            SharedPreferencesHelper.setIntValue(CanvasApi.decryptString(""),0);
            SharedPreferencesHelper.setStringValue(RxAppsFlyer.decryptString(""),"");
        }
    }

}
