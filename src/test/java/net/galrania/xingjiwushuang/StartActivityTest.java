package net.galrania.xingjiwushuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.unity3d.player.UnityPlayer;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void grantedAtOnceStartsTheGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        AppRunner app = AppRunner.launch();
        assertTrue(app.top() instanceof BinlinFendeDexUnityPlayerActivity);
        assertEquals(null, app.topDialog());
    }

    @Test
    public void deniedThenGrantedStartsTheGame() throws Exception {
        AppRunner app = AppRunner.launch();
        assertTrue(app.top() instanceof StartActivity);
        app.step("button positive");
        app.step("deny " + STORAGE);
        assertTrue(app.top() instanceof StartActivity);
        app.step("button positive");
        app.step("grant " + STORAGE);
        assertTrue(app.top() instanceof BinlinFendeDexUnityPlayerActivity);
    }

    @Test
    public void deniedThenExitClosesTheApp() throws Exception {
        AppRunner app = AppRunner.launch();
        app.step("button positive");
        app.step("deny " + STORAGE);
        app.step("button negative");
        assertEquals(null, app.top());
    }

    @Test
    public void theGameStartsWithTheServersAnswering() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        int logged = LocalServers.start().account.requestsTo("logevent.json").size();
        AppRunner app = AppRunner.launch();
        app.waitUntil(() -> app.servers.account.requestsTo("logevent.json").size() > logged);
        assertTrue(app.servers.account.requestsTo("querytime.json").size() > 0);
        assertTrue(app.servers.account.requestsTo("querylastevent.json").size() > 0);
        app.waitUntil(() -> app.servers.advertiserEvents.stream().anyMatch(e -> e.startsWith("adv_init|")));
        app.step("back");
        assertEquals("GMBS4UnityGolbal|DoExitGame|666666", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
