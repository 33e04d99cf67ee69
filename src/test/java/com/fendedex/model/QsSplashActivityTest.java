/*
 * Subclasses QsSplashActivity with a game activity, starts it through AppRunner, and checks that
 * the splash hands over to that activity and finishes itself.
 */
package com.fendedex.model;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.galrania.run.AppRunner;
import net.galrania.xingjiwushuang.BinlinFendeDexUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QsSplashActivityTest {

    /** A channel build's splash, as the game would write it. */
    public static class GameSplash extends QsSplashActivity {
        /**
         * This is the only override; the test expects the splash to open the class it returns.
         */
        @Override
        public Class<?> getActivityCls() {
            return BinlinFendeDexUnityPlayerActivity.class;
        }
    }

    @Test
    public void theSplashEndsInItsGameActivity() throws Exception {
        AppRunner app = AppRunner.launch();
        app.step("start " + GameSplash.class.getName());
        Activity splash = app.top();
        assertTrue(splash instanceof GameSplash);
        // The wait ends once the game activity is on top, and by then the splash it replaced must
        // be finishing.
        app.waitUntil(() -> app.top() instanceof BinlinFendeDexUnityPlayerActivity);
        assertTrue(splash.isFinishing());
    }
}
