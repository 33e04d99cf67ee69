/*
 * Checks the more-games dialog opened through the bridge. Once the app has saved the server's
 * more-apps list, the dialog shows one pager page and three game entries. Clicking an entry starts
 * a market details link, and close dismisses the dialog.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowGsDialogTest {
    @Test
    public void moreGamesShowsTheServersEntriesAndOpensTheirLinks() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        // The wait ends once MORE_APPS_SAVE is stored, so the dialog has the server's entries to
        // show when it opens.
        app.waitUntil(() -> AppUtils.readPreference(app.app, "MORE_APPS_SAVE", null) != null);
        app.step("call net.galrania.u3dnative.BilinFendeDexUtil4Android.callStartMyMoreApp {}");
        assertTrue(app.topDialog() instanceof ShowGsDialog);
        assertEquals(1, ((ViewPager) app.findView("viewpager")).getAdapter().getCount());
        // The first child of sv_gs2 holds one view per entry, and each view's tag is that entry's
        // JSON object.
        ViewGroup games = (ViewGroup) ((ViewGroup) app.findView("sv_gs2")).getChildAt(0);
        assertEquals(3, games.getChildCount());
        // The second entry's tag carries id 3.
        assertEquals(3, ((JsonObject) games.getChildAt(1).getTag()).get("id").getAsInt());

        games.getChildAt(1).performClick();
        // Clicking the entry starts an activity with a market details URI, read back from the
        // shadow's next started activity.
        assertEquals("market://details?id=com.example.orbitfarm", shadowOf(app.app).getNextStartedActivity().getDataString());
        app.step("click close");
        assertNull(app.topDialog());
    }
}
