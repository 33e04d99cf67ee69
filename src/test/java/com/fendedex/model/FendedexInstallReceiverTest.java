/*
 * Checks the install-referrer report sent to the install server and the INSTALL_SEND_STATUS flag
 * that decides whether a broadcast sends it again. An accepted report sets the flag, and a later
 * broadcast sends nothing. A refused report leaves the flag unset, so the next broadcast reports
 * once more. The refusal comes from swapping the app's key on the test servers.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FendedexInstallReceiverTest {
    private static final String REFERRER = "broadcast com.android.vending.INSTALL_REFERRER referrer=utm_source%3Dfriend";

    private AppRunner launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppRunner.launch();
    }

    /**
     * Only the stored text "true" counts as sent; a missing value or any other text counts as not
     * sent.
     */
    private boolean sent(AppRunner app) {
        return "true".equals(PreferenceManager.getDefaultSharedPreferences(app.app).getString("INSTALL_SEND_STATUS", null));
    }

    @Test
    public void theInstallIsReportedUntilTheServerAcceptsIt() throws Exception {
        AppRunner app = launch();
        List<String> reports = app.servers.installReports;
        int before = reports.size();
        app.step(REFERRER);
        // The wait covers both the report and the stored flag, so the second broadcast arrives
        // only after the app has recorded the server's acceptance.
        app.waitUntil(() -> reports.size() == before + 1 && sent(app));
        JsonObject report = JsonParser.parseString(reports.get(before)).getAsJsonObject();
        assertEquals("utm_source%3Dfriend", report.get("installVal").getAsString());
        // The report names app1001, the app whose key the test servers keep in account.apps.
        assertEquals("app1001", report.get("appid").getAsString());

        app.step(REFERRER);
        app.waitFor(1500);
        assertEquals(before + 1, reports.size());
    }

    @Test
    public void aRefusedReportIsSentAgainOnTheNextBroadcast() throws Exception {
        AppRunner app = launch();
        List<String> reports = app.servers.installReports;
        int before = reports.size();
        // the install server knows another key for the app, so the report's sign is refused
        String key = app.servers.account.apps.put("app1001", "another-key");
        try {
            app.step(REFERRER);
            app.waitUntil(() -> reports.size() == before + 1);
        } finally {
            app.servers.account.apps.put("app1001", key);
        }
        // Half a second gives the app time to handle the refusal before the test checks that the
        // flag stayed unset.
        app.waitFor(500);
        assertEquals(false, sent(app));
        app.step(REFERRER);
        // With the key restored, the second broadcast yields a second report, and this time the
        // flag is set.
        app.waitUntil(() -> reports.size() == before + 2 && sent(app));
    }
}
