/*
 * Checks that an install-referrer broadcast carrying a share campaign is reported to the account
 * test server once. The report must carry the referrer, the advertising ID and the package name. A
 * second broadcast, sent after the app has stored its share-install status, must add no new
 * report.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;

import java.util.List;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DsInstallBroadcastReceiverTest {
    /**
     * The referrer is still URL-encoded in the broadcast, and the report below carries it in that
     * same encoded form.
     */
    private static final String REFERRER = "broadcast com.android.vending.INSTALL_REFERRER referrer=utm_campaign%3Dshare";

    @Test
    public void theShareInstallIsReportedOnceToTheAccountServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        List<JsonObject> installs = app.servers.account.installs;
        // The report count is taken first, so the wait and the index below look only at this
        // broadcast's report.
        int before = installs.size();
        app.step(REFERRER);
        app.waitUntil(() -> installs.size() == before + 1);
        JsonObject report = installs.get(before);
        assertEquals("utm_campaign%3Dshare", report.get("installVal").getAsString());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app.app).getId(), report.get("aaid").getAsString());
        assertEquals(app.app.getPackageName(), report.get("pn").getAsString());

        // the second broadcast comes once the app has taken in the server's answer
        app.waitUntil(() -> "true".equals(AppUtils.readPreference(app.app, "SHARE_INSTALL_STATUS", null)));
        app.step(REFERRER);
        // There is no event to wait on when nothing is sent, so a fixed 1.5 seconds passes before
        // the count is checked.
        app.waitFor(1500);
        assertEquals(before + 1, installs.size());
    }
}
