package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The game with its ad networks set up, the server giving 5 coins a video. */
    private static AppRunner startGame() throws Exception {
        // The Flurry check below expects this property's 5 coins, so it must be on the server's
        // app info before launch.
        LocalServers.start().account.appInfo.addProperty("vungle_free_currency", 5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        // Tests go on only once AdManager reports 5 ads, so the readiness checks below do not race
        // its setup.
        app.waitUntil(() -> AdManager.getAdCount() == 5);
        return app;
    }

    /** What the game's AdBuyCallback showed, as its toasts. */
    private static List<String> toasts(AppRunner app) {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app.app).getShownToasts()) {
            texts.add(AppRunner.toastText(toast));
        }
        return texts;
    }

    @Test
    public void rewardedAdsReachTheGamesCallback() throws Exception {
        AppRunner app = startGame();
        app.waitUntil(() -> AdManager.isAdTypeReady("ADMOB_REWARD") && AdManager.isAdTypeReady("FLURRY"));

        // AdMob's rewarded video, which AdManager prefers, through isAdReady/showAd
        int seen = toasts(app).size();
        assertTrue(AdManager.showRandomAd());
        app.settle();
        // AdMob's video reports 10 coins here, unlike Flurry's 5 from the server property.
        assertEquals(Arrays.asList("显示", "currency num: 10", "窗口关闭"), toasts(app).subList(seen, toasts(app).size()));

        // Flurry's video, through isReady/show, with the server's coins a video
        seen = toasts(app).size();
        assertTrue(AdManager.showAdByType("FLURRY"));
        app.settle();
        assertEquals(Arrays.asList("显示", "currency num: 5", "窗口关闭"), toasts(app).subList(seen, toasts(app).size()));
    }

    @Test
    public void theGamesResumeAndActivityResultReachSponsorPay() throws Exception {
        AppRunner app = startGame();
        // only the resume hook starts SponsorPay and asks for its offer
        app.waitUntil(() -> AdManager.isAdTypeReady("FYBER"));
        int seen = toasts(app).size();
        assertTrue(AdManager.showAdByType("FYBER"));
        // the engagement screen opens, and its result goes back to the game activity
        app.settle();
        // SponsorPay's engagement reports 20 coins, neither AdMob's 10 nor the server's 5.
        assertEquals(Arrays.asList("显示", "currency num: 20", "窗口关闭"), toasts(app).subList(seen, toasts(app).size()));
    }
}
