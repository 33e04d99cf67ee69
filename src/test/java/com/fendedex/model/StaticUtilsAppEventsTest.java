package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.appevents.AppEventsLogger;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticUtilsAppEventsTest {
    @Test
    public void facebookChargeCallLogsTheGivenCurrency() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        StaticUtils.facebookChargeCall(app.top(), "EUR", 4.5f);
        assertEquals("purchase|4.5 EUR", AppEventsLogger.events.get(AppEventsLogger.events.size() - 1));
    }
}
