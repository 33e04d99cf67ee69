/*
 * Checks that the bridge's AppsFlyer track-event call records an event only when an event name is
 * given. The call answers ok and records the event when there is a name, and answers fail and
 * records nothing when there is not.
 */
package net.galrania.u3dnative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.appsflyer.AppsFlyerLib;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BilinFendeDexUtil4AndroidAppsFlyerTest {
    @Test
    public void trackEventNeedsAnEventName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        int tracked = AppsFlyerLib.events.size();
        // step returns the bridge's JSON answer. The event is recorded as its name and a map of
        // the other fields, so {"eventName":"level_up","level":3} becomes "level_up|{level=3}".
        assertEquals("{\"status\":\"ok\"}", app.step("call net.galrania.u3dnative.BilinFendeDexUtil4Android.callAppsFlyerTrackEvent {\"eventName\":\"level_up\",\"level\":3}"));
        assertEquals("level_up|{level=3}", AppsFlyerLib.events.get(tracked));
        assertEquals("{\"status\":\"fail\"}", app.step("call net.galrania.u3dnative.BilinFendeDexUtil4Android.callAppsFlyerTrackEvent {\"level\":3}"));
        // The count is one above the start, so the call without a name recorded nothing.
        assertEquals(tracked + 1, AppsFlyerLib.events.size());
    }
}
