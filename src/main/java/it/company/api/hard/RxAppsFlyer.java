/*
 * Wraps AppsFlyer SDK startup in an RxJava Observable and holds the string decoder used across
 * these files. Conversion data reaching the listener is stringified, saved into ProjectParams,
 * passed to LinkVerifier.convertatorAF and then emitted as a Gson JsonObject. Conversion and
 * attribution failures end the stream with an error.
 */
package it.company.api.hard;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

public class RxAppsFlyer {
    // XORs the characters from the end, alternating between the two keys
    public static String decryptString(String encryptedString) {
        int len = encryptedString.length();
        char[] decryptedString = new char[len];
        int key1 = 121;
        int key2 = 50;

        // The last character always uses key1: for length 4, indices 3 and 1 use key1 and 2 and 0
        // use key2; for length 3, indices 2 and 0 use key1. XOR with the same keys undoes itself,
        // so this method also encodes.
        for(int i = len - 1; i >= 0; i--) {
            decryptedString[i] = (char) (encryptedString.charAt(i) ^ key1);
            if(--i >= 0) {
                decryptedString[i] = (char) (encryptedString.charAt(i) ^ key2);
            } else break;
        }
        return new String(decryptedString);
    }
    public static Observable<JsonObject> getAppsFlyer(AppCompatActivity activity, String devKey){
      // Observable.create runs this body once per subscriber, so each subscription calls init and
      // start again; the body never calls onComplete.
      return  Observable.create(emitter->{
            AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    Map<String, String> conversionData = new HashMap<>();
                    JsonObject jsonObject = new JsonObject();
                    ProjectParams.AFDATA = String.valueOf(map);
                    for (String key : map.keySet()) {
                        // String.valueOf turns a null value into the text "null", so every stored
                        // entry is non-null.
                        String value = String.valueOf(map.get(key));
                        conversionData.put(key,value);
                        jsonObject.addProperty(key,value);
                    }
                    ProjectParams.conversionMap = conversionData;
                    // ProjectParams.conversionMap is set before this call and the JsonObject is
                    // emitted only after it returns.
                    LinkVerifier.convertatorAF(conversionData, activity);
                    emitter.onNext(jsonObject);

                }
                @Override
                public void onConversionDataFail(String s) {
                    emitter.onError(new Throwable(s));
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {
                    emitter.onError(new Throwable(s));
                }
            }, activity);

            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().start(activity);


        });


    }
}
