/*
 * Checks that starting BilinBuglyUnityPlayerActivity sets up crash reporting once, with the app ID
 * the test expects.
 */
package net.galrania.u3dnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tencent.bugly.crashreport.CrashReport;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BilinBuglyUnityPlayerActivityTest {

    @Test
    public void startsWithCrashReportingSetUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        // CrashReport.setUps records each setup in order, so the one this start adds is found at
        // the index counted here.
        int setUps = CrashReport.setUps.size();
        app.step("start net.galrania.u3dnative.BilinBuglyUnityPlayerActivity");
        assertTrue(app.top() instanceof BilinBuglyUnityPlayerActivity);
        assertEquals(setUps + 1, CrashReport.setUps.size());
        // The recorded entry is the app ID passed at setup.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.setUps.get(setUps));
    }
}
