/*
 * Drives RxAppsFlyer.getAppsFlyer with a mocked AppsFlyerLib. Subscribing makes the code call init
 * with a conversion listener. The tests capture that listener and call it by hand to play
 * AppsFlyer's answers. They check that success data reaches the subscriber and ProjectParams, and
 * that each failure callback ends the stream with its message.
 */
package it.company.api.hard;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.observers.TestObserver;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

// AppsFlyer's servers can't be reached here: the test plays them through the listener the code hands to init.
@RunWith(RobolectricTestRunner.class)
public class RxAppsFlyerTest {
    private final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);
    private final AppCompatActivity activity = new AppCompatActivity();
    private MockedStatic<AppsFlyerLib> appsFlyerLib;

    @Before
    public void setUp() {
        // A fresh static mock for each test, because Mockito refuses a second mockStatic of the
        // same class in one thread while the first is open.
        appsFlyerLib = mockStatic(AppsFlyerLib.class);
        appsFlyerLib.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
    }

    @After
    public void tearDown() {
        // Closing here lets the next test register its own static mock.
        appsFlyerLib.close();
    }

    /**
     * The subscription triggers init. The verify fails if init was not called exactly once with
     * this key and activity.
     */
    private AppsFlyerConversionListener subscribe(TestObserver<JsonObject> observer) {
        RxAppsFlyer.getAppsFlyer(activity, "dev-key").subscribe(observer);
        ArgumentCaptor<AppsFlyerConversionListener> listener = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        verify(appsFlyer).init(eq("dev-key"), listener.capture(), eq(activity));
        return listener.getValue();
    }

    @Test
    public void conversionDataReachesTheSubscriberAndTheParams() {
        TestObserver<JsonObject> observer = new TestObserver<>();
        AppsFlyerConversionListener listener = subscribe(observer);
        verify(appsFlyer).start(activity);

        Map<String, Object> data = new HashMap<>();
        data.put("media_source", "ads");
        // A non-string value arrives as its string form, so 7 becomes "7" in both the JsonObject
        // and conversionMap.
        data.put("campaign", 7);
        listener.onConversionDataSuccess(data);

        JsonObject expected = new JsonObject();
        expected.addProperty("media_source", "ads");
        expected.addProperty("campaign", "7");
        observer.assertValue(expected);
        // AFDATA holds the map's toString, so its order follows the HashMap.
        assertEquals(String.valueOf(data), ProjectParams.AFDATA);
        assertEquals(Map.of("media_source", "ads", "campaign", "7"), ProjectParams.conversionMap);
        // A conversion also logs an event on the activity; only the activity and event name are
        // checked.
        verify(appsFlyer).logEvent(eq(activity), eq(""), anyMap());
    }

    @Test
    public void failuresReachTheSubscriberAsErrors() {
        TestObserver<JsonObject> conversion = new TestObserver<>();
        subscribe(conversion).onConversionDataFail("conversion failed");
        conversion.assertError(e -> e.getMessage().equals("conversion failed"));

        // Both subscriptions call init on the same mock. Clearing its record lets the second
        // verify find exactly one call.
        clearInvocations(appsFlyer);
        TestObserver<JsonObject> attribution = new TestObserver<>();
        subscribe(attribution).onAttributionFailure("attribution failed");
        attribution.assertError(e -> e.getMessage().equals("attribution failed"));
    }
}
