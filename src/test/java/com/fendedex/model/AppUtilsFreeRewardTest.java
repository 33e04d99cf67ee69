/*
 * Checks the free-reward bridge calls end to end: whether the reward may be shown, the list of
 * reward apps, a click that is recorded and opens the app's market page, and a reward that can be
 * claimed only once. At launch each test stores the current game message count in sent. messages
 * and message look only past that point, strip the GMBS4UnityGolbal|method| prefix and return
 * payloads in order. The last test reaches the same server calls through StaticUtils' callback
 * forms.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.galrania.run.AppRunner;
import net.galrania.u3dnative.BilinFendeDexUtil4Android;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free rewards as the game's scripts reach them, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsFreeRewardTest {
    /**
     * Bridge call prefix. Each step appends a method name and its JSON argument.
     */
    private static final String BRIDGE = "call net.galrania.u3dnative.BilinFendeDexUtil4Android.";
    private AppRunner app;
    private int sent;
    private ServerAppInfo infoBefore;

    @Before
    public void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Read before launch, so canShowFollowsTheServersOnlineConfig can wait until this launch
        // replaces it.
        infoBefore = AppUtils.getServerAppInfo();
        app = AppRunner.launch();
        // Marks where this test's messages begin. Messages already in the static list are ignored.
        sent = UnityPlayer.messages.size();
    }

    /** The payload of the first message of that method sent since the start of the test, waiting for it. */
    private String message(String method, int skip) throws Exception {
        // skip is a zero-based index: 0 waits for the first payload of that method and 1 for the
        // second.
        app.waitUntil(() -> messages(method).size() > skip);
        return messages(method).get(skip);
    }

    private List<String> messages(String method) {
        List<String> found = new ArrayList<>();
        for (String m : UnityPlayer.messages.subList(sent, UnityPlayer.messages.size())) {
            // The prefix includes the trailing |, so a method name never matches a longer name
            // that starts with it. For example, GMBS4UnityGolbal|DoSDKX|{"a":1} yields {"a":1} for
            // DoSDKX.
            if (m.startsWith("GMBS4UnityGolbal|" + method + "|")) {
                found.add(m.substring(("GMBS4UnityGolbal|" + method + "|").length()));
            }
        }
        return found;
    }

    @Test
    public void canShowFollowsTheServersOnlineConfig() throws Exception {
        // this launch's app info, not one an earlier test left
        app.waitUntil(() -> AppUtils.getServerAppInfo() != infoBefore);
        // Only once the fresh app info has arrived does the answer reflect the server's current
        // configuration.
        app.step(BRIDGE + "callCanShowFreeReward {}");
        assertEquals("{\"result\":true}", message("DoSDKCanShowFreeRewardResult", 0));
    }

    @Test
    public void queryPassesTheServersListOn() throws Exception {
        app.step(BRIDGE + "callQueryFreeRewardObjs {}");
        String list = message("DoSDKQueryFreeRewardObjsResult", 0);
        assertTrue(list, list.startsWith("{\"code\":1000,") && list.contains("com.example.starminer") && list.contains("com.example.cometrun"));
    }

    @Test
    public void clickRecordsTheClickAndOpensTheAppsPage() throws Exception {
        // The count of earlier click requests is used as the index of this test's own request in
        // the assertion below.
        int clicks = app.servers.account.requestsTo("dofreerewardclick.json").size();
        // called without a step, whose settling would take the opened page before the test sees it
        BilinFendeDexUtil4Android.callDoFreeRewardClick("{\"reward_app_id\":\"com.example.cometrun\"}");
        Intent[] opened = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent from its queue. The intent is
        // therefore kept in opened[0] the first time it appears, because a later poll would return
        // null.
        app.waitUntil(() -> opened[0] != null || (opened[0] = shadowOf(app.app).getNextStartedActivity()) != null);
        assertEquals("market://details?id=com.example.cometrun", opened[0].getDataString());
        assertEquals("{\"isJumpSucceed\":true}", message("DoSDKDoFreeRewardClickResult", 0));
        assertTrue(app.servers.account.requestsTo("dofreerewardclick.json").get(clicks).contains("install_appid=com.example.cometrun"));
    }

    @Test
    public void clickWithoutRewardAppIdSendsNothing() throws Exception {
        int clicks = app.servers.account.requestsTo("dofreerewardclick.json").size();
        // Without reward_app_id, no reply and no server request follow. The fixed wait gives any
        // stray reply time to appear before counting.
        app.step(BRIDGE + "callDoFreeRewardClick {}");
        app.waitFor(500);
        assertEquals(0, messages("DoSDKDoFreeRewardClickResult").size());
        assertEquals(clicks, app.servers.account.requestsTo("dofreerewardclick.json").size());
    }

    @Test
    public void getClaimsAClickedRewardOnce() throws Exception {
        app.step(BRIDGE + "callDoFreeRewardClick {\"reward_app_id\":\"com.example.cometrun\"}");
        message("DoSDKDoFreeRewardClickResult", 0);
        app.step(BRIDGE + "callDoFreeRewardGet {\"reward_app_id\":\"com.example.cometrun\"}");
        assertTrue(message("DoSDKDoFreeRewardGetResult", 0).contains("\"reward\":\"gem*5\""));
        app.step(BRIDGE + "callDoFreeRewardGet {\"reward_app_id\":\"com.example.cometrun\"}");
        // A second claim for the same app is refused with code 1406. It is read as the second
        // reply of that method.
        assertEquals("{\"code\":1406,\"codeValue\":\"CODE_REWARD_ALREADY_GOT\"}", message("DoSDKDoFreeRewardGetResult", 1));
    }

    @Test
    public void staticUtilsFormsSendTheItemNameAndSeeTheClaim() throws Exception {
        // Each callback appends its value here in order, so the list's size shows how many calls
        // have answered.
        List<Object> replies = new ArrayList<>();
        StaticUtils.doFreeRewardClick(app.top(), "com.example.starminer", replies::add);
        app.waitUntil(() -> replies.size() == 1);
        StaticUtils.doFreeRewardGet("com.example.starminer", "Star Miner", replies::add);
        app.waitUntil(() -> replies.size() == 2);
        assertTrue((String) replies.get(1), ((String) replies.get(1)).contains("\"payload\":\"Star Miner\""));
        StaticUtils.queryFreeRewardObjs(app.top(), replies::add);
        app.waitUntil(() -> replies.size() == 3);
        // After the click and the claim above, the listed app carries its name and shows clicked
        // and got both true.
        assertTrue((String) replies.get(2), ((String) replies.get(2)).contains("com.example.starminer\",\"name\":\"Star Miner\",\"pic\""));
        assertTrue(((String) replies.get(2)).matches(".*starminer\",\"reward\":\"gold\\*100\",\"clicked\":true,\"got\":true.*"));
    }
}
