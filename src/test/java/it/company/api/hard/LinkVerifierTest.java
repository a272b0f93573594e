/*
 * Runs LinkVerifier under Robolectric with the AppsFlyer singleton mocked. The tests check what
 * convertatorAF writes into ProjectParams and how checkUrl sets the token flag. ProjectParams is
 * static, so each call sees what earlier calls left there.
 */
package it.company.api.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The hidden strings are blank as given, so the key that the code reads is "".
@RunWith(RobolectricTestRunner.class)
public class LinkVerifierTest {

    @Test
    public void convertatorAFSetsTheParamsOnlyFromDataWithTheKey() {
        AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);
        AppCompatActivity activity = new AppCompatActivity();
        try (MockedStatic<AppsFlyerLib> appsFlyerLib = mockStatic(AppsFlyerLib.class)) {
            // The static mock is open only inside this block, so getInstance returns the mock just
            // for these calls.
            appsFlyerLib.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);

            // The keyed entry supplies both CA and MR, and ref joins them, so "paid" + "paid"
            // gives "paidpaid". The map object itself is stored, not a copy.
            Map<String, String> data = Map.of("", "paid", "af_status", "Non-organic");
            LinkVerifier.convertatorAF(data, activity);
            assertEquals("paid", ProjectParams.CA);
            assertEquals("paid", ProjectParams.MR);
            assertEquals("paidpaid", ProjectParams.ref);
            assertSame(data, ProjectParams.conversionMap);
            // The logged event carries only the keyed entry, not af_status.
            verify(appsFlyer).logEvent(activity, "", Map.<String, Object>of("", "paid"));

            // Data without the key leaves CA and MR as the first call set them.
            LinkVerifier.convertatorAF(Map.of("af_status", "Organic"), activity);
            assertEquals("paid", ProjectParams.CA);
            assertEquals("paid", ProjectParams.MR);
        }
    }

    @Test
    public void checkUrlAuthorizesOnlyALinkWithAToken() {
        // checkUrl uses the preferences, so they are set up first.
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        ProjectParams.isAuthorizedByToken = false;
        // A query parameter with an empty name is enough to set the flag. The same URL without a
        // query leaves the flag false.
        LinkVerifier.checkUrl("https://example.com/page?=token");
        assertTrue(ProjectParams.isAuthorizedByToken);

        ProjectParams.isAuthorizedByToken = false;
        LinkVerifier.checkUrl("https://example.com/page");
        assertFalse(ProjectParams.isAuthorizedByToken);
    }
}
