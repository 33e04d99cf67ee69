/*
 * Runs the SDK host activity under Robolectric and drives it through AppRunner steps: starting it,
 * answering its dialogs with the positive or negative button, and calling bridge methods with JSON
 * arguments. Results are read from two places: the messages posted to Unity, each
 * "GMBS4UnityGolbal|method|payload", and the reports the local usdk server records. Before each
 * test the static isInitSuccess flag is reset and the current Unity message count is kept, so
 * sent() sees only this test's messages. The Init dialog has to be answered positively before
 * login or pay can succeed.
 */
package net.galrania.u3dnative.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;
import com.dalritra.sdk.upay_inland.base.upaytopcore.FileHelper;
import com.unity3d.player.UnityPlayer;

import net.galrania.run.AppRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.UQAdChannel;

@RunWith(RobolectricTestRunner.class)
public class BilinUsdkUnityPlayerActivityTest {
    /**
     * Carries the "call " step word, so a full step is this prefix, a method name and its JSON
     * argument.
     */
    private static final String BRIDGE = "call net.galrania.u3dnative.BilinUsdkUtil4Android.";
    /**
     * The amount is sent as "6.004"; the pay test expects the server's order to record 6.0.
     */
    private static final String PAY = BRIDGE + "callUsdkPay {\"userId\":\"p1\",\"goodsName\":\"gems\",\"amount\":\"6.004\","
            + "\"noticeUrl\":\"https://game.example/notify\",\"markMsg\":\"m1\",\"productId\":\"gem60\","
            + "\"priceDesc\":\"60 gems\",\"appName\":\"game\",\"cpName\":\"cp\"}";
    /**
     * A %s template for zoneId; the rest of the role data stays fixed.
     */
    private static final String ZONE = BRIDGE + "callUsdkSumitChannelData {\"roleId\":\"r1\",\"roleName\":\"n\",\"roleLevel\":\"5\","
            + "\"zoneId\":\"%s\",\"zoneName\":\"z\",\"balance\":\"1\",\"vip\":\"0\",\"partyName\":\"p\",\"createTime\":\"1\",\"tag\":2}";
    private AppRunner app;
    /**
     * Size of UnityPlayer.messages when the test began; sent() starts reading there.
     */
    private int seen;

    @Before
    public void freshProcess() throws Exception {
        // a new process starts with the host not initialised
        Field initSuccess = BilinUsdkUnityPlayerActivity.class.getDeclaredField("isInitSuccess");
        initSuccess.setAccessible(true);
        initSuccess.set(null, false);
        seen = UnityPlayer.messages.size();
    }

    private void startHost() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = AppRunner.launch();
        app.step("start net.galrania.u3dnative.usdk.BilinUsdkUnityPlayerActivity");
        assertTrue(app.top() instanceof BilinUsdkUnityPlayerActivity);
    }

    /**
     * Answers the Init dialog, asks for login and accepts the login dialog, leaving a logged-in
     * user.
     */
    private void startAndLogIn() throws Exception {
        startHost();
        app.step("button positive");
        app.step(BRIDGE + "callUsdkLogin {}");
        app.step("button positive");
    }

    /** The Unity messages of this test to that method, as their payloads. */
    private List<String> sent(String method) {
        List<String> found = new ArrayList<>();
        // Iterates over a copy of the list, so messages posted while it runs cannot disturb the
        // loop. For example, "GMBS4UnityGolbal|DoUsdkLogoutRet|0" yields "0" for
        // sent("DoUsdkLogoutRet").
        for (String m : new ArrayList<>(UnityPlayer.messages).subList(seen, UnityPlayer.messages.size())) {
            if (m.startsWith("GMBS4UnityGolbal|" + method + "|")) {
                found.add(m.substring(("GMBS4UnityGolbal|" + method + "|").length()));
            }
        }
        return found;
    }

    private List<String> events() {
        // Keeps only the server reports that begin with "event|". Tests note the size first and
        // index new events from it.
        return app.servers.usdk.reports.stream().filter(r -> r.startsWith("event|")).collect(Collectors.toList());
    }

    @Test
    public void initSuccessIsSentToTheGame() throws Exception {
        startHost();
        assertEquals("Init | 请选择初始化结果", AppRunner.describe(app.topDialog()));
        app.step("button positive");
        // A positive answer to the Init dialog sends one success message and leaves no dialog
        // open.
        assertEquals(1, sent("DoUsdkOnInitSuccess").size());
        assertNull(app.topDialog());
    }

    @Test
    public void initFailureShowsTheExitDialog() throws Exception {
        startHost();
        app.step("button negative");
        assertEquals(1, sent("DoUsdkOnInitFailed").size());
        assertTrue(AppRunner.describe(app.topDialog()).startsWith("初始化失败，请重启游戏"));
    }

    @Test
    public void loginWaitsForInitThenSendsTheChannelLogin() throws Exception {
        startHost();
        int events = events().size();
        app.step(BRIDGE + "callUsdkLogin {}");
        // Before init is answered, login only shows a toast and the Init dialog stays up.
        assertEquals("等待初始化完成", AppRunner.toastText(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0)));
        assertTrue(AppRunner.describe(app.topDialog()).startsWith("Init"));
        app.step("button positive");
        app.step(BRIDGE + "callUsdkLogin {}");
        app.step("button positive");
        // The second positive answer accepts the login dialog; its payload carries userId, token,
        // cpId and appId.
        JSONObject login = new JSONObject(sent("DoUsdkOnLoginSuccess").get(0));
        assertTrue(login.getString("userId").startsWith("10001"));
        assertTrue(login.getString("token").startsWith("abc01"));
        assertEquals("30001", login.getString("cpId"));
        assertEquals("20001", login.getString("appId"));
        // The event report may arrive after the step returns, so the test waits for one past the
        // earlier count. It then checks that the report names eventId 2 and the login's userId.
        app.waitUntil(() -> events().size() > events);
        assertTrue(events().get(events).contains("\"eventId\":\"2\""));
        assertTrue(events().get(events).contains("\"userId\":\"" + login.getString("userId") + "\""));
    }

    @Test
    public void payNeedsALoginThenPaysWithTheServersOrderIdOrIsCancelled() throws Exception {
        startHost();
        app.step("button positive");
        app.step(PAY);
        // Pay before login fails at once, with no Pay dialog.
        assertEquals(1, sent("DoUsdkOnPayFailed").size());
        assertNull(app.topDialog());
        // Waits 2100 ms, past the two-second gap the SDK keeps between payments, before the next
        // one.
        app.waitFor(2100);
        app.step(BRIDGE + "callUsdkLogin {}");
        app.step("button positive");
        app.step(PAY);
        assertTrue(AppRunner.describe(app.topDialog()).startsWith("Pay"));
        app.step("button positive");
        app.waitUntil(() -> !sent("DoUsdkOnPaySuccess").isEmpty());
        // The transId handed to the game is the key of the order on the server.
        String orderId = new JSONObject(sent("DoUsdkOnPaySuccess").get(0)).getString("transId");
        String order = app.servers.usdk.orders.get(orderId).toString();
        assertTrue(order.contains("\"amount\":6.0,") && order.contains("\"productId\":\"gem60\""));
        // The stored order must hold no "RSA" text.
        assertTrue(!order.contains("RSA"));
        app.waitFor(2100);
        app.step(PAY);
        // Declining the Pay dialog sends one cancel message instead of success.
        app.step("button negative");
        assertEquals(1, sent("DoUsdkOnPayCancel").size());
        // the SDK takes no second payment within two seconds; the next test pays again
        app.waitFor(2100);
    }

    @Test
    public void aNewZoneReachesTheServerOnceAndAMissingFieldIsLogged() throws Exception {
        startAndLogIn();
        int reported = app.servers.usdk.gameServers.size();
        // Only the first report of zone s7 reaches the server; it is stored with "|s7" at the end.
        app.step(String.format(ZONE, "s7"));
        app.waitUntil(() -> app.servers.usdk.gameServers.size() > reported);
        assertTrue(app.servers.usdk.gameServers.get(reported).endsWith("|s7"));
        app.step(String.format(ZONE, "s7"));
        // Allows 300 ms for a second report that must not arrive.
        app.waitFor(300);
        assertEquals(reported + 1, app.servers.usdk.gameServers.size());
        // Renaming the zoneId key leaves the field missing; the last DoUsdkCommonLog payload is
        // expected to name callUsdkSumitChannelData.
        app.step(String.format(ZONE, "s7").replace("\"zoneId\"", "\"zone\""));
        assertTrue(sent("DoUsdkCommonLog").get(sent("DoUsdkCommonLog").size() - 1).startsWith("callUsdkSumitChannelData|"));
    }

    @Test
    public void logoutReleasesTheUser() throws Exception {
        startAndLogIn();
        app.step(BRIDGE + "callUsdkLogout {}");
        assertTrue(AppRunner.describe(app.topDialog()).startsWith("Logout"));
        app.step("button positive");
        // The logout result payload is "0", and an event with eventId 13 follows on the server.
        assertEquals("0", sent("DoUsdkLogoutRet").get(0));
        app.waitUntil(() -> events().stream().anyMatch(e -> e.contains("\"eventId\":\"13\"")));
    }

    @Test
    public void backShowsTheExitChoice() throws Exception {
        startHost();
        app.step("button positive");
        // After init, the back step opens the exit dialog; accepting it sends callUsdkDoExitGame
        // with "555".
        app.step("back");
        assertTrue(AppRunner.describe(app.topDialog()).startsWith("游戏退出"));
        app.step("button positive");
        assertEquals("555", sent("callUsdkDoExitGame").get(0));
    }

    @Test
    public void theTaiwanVersionSendsThePayEventToTheAdChannel() throws Exception {
        // Set before the host starts and cleared in finally, so later tests run without it.
        System.setProperty("usdk.taiwanHongKongMacao", "true");
        try {
            startHost();
            app.step("button positive");
            int events = UQAdChannel.events.size();
            app.step(BRIDGE + "callUsdkSumbitChannelDataForTaiqi_Taiwan_Hongkong_Macao {\"eventName\":\"UQ_AD_PAY_EVENT\","
                    + "\"price\":\"4.99\",\"currencyType\":\"TWD\",\"itemName\":\"gem60\",\"itemNum\":\"1\"}");
            // Exactly one ad-channel event is added. Its price arrives under the key revenue,
            // while eventName and currencyType keep their values.
            assertEquals(events + 1, UQAdChannel.events.size());
            JSONObject event = new JSONObject(UQAdChannel.events.get(events));
            assertEquals("UQ_AD_PAY_EVENT", event.getString("eventName"));
            assertEquals("4.99", event.getString("revenue"));
            assertEquals("TWD", event.getString("currencyType"));
        } finally {
            System.clearProperty("usdk.taiwanHongKongMacao");
        }
    }

    @Test
    public void eventsWaitInTheQueueWhileTheServerIsAway() throws Exception {
        startHost();
        // The address is saved here and restored in finally, even when an assertion fails.
        String server = System.getProperty("usdk.server");
        int events = events().size();
        // Points the host at a local address while it is already running. The test expects no
        // event report to reach the recording server while this address is set.
        System.setProperty("usdk.server", "http://127.0.0.1:9/");
        try {
            app.step("button positive");
            app.step(BRIDGE + "callUsdkLogin {}");
            app.step("button positive");
            app.waitFor(500);
            // 500 ms later, no new event report has arrived.
            assertEquals(events, events().size());
        } finally {
            System.setProperty("usdk.server", server);
        }
        app.step(BRIDGE + "callUsdkLogout {}");
        app.step("button positive");
        // With the address restored, logout's report goes out and the held login event reaches the
        // server first: eventId 2 at the old count, then 13.
        app.waitUntil(() -> events().size() >= events + 2);
        assertTrue(events().get(events).contains("\"eventId\":\"2\""));
        assertTrue(events().get(events + 1).contains("\"eventId\":\"13\""));
    }

    @Test
    public void aSwitchActionIsNoExtend() throws Exception {
        startHost();
        ((AddextraInterface) UPayGameGloableParams.newInstance).setAction(10002, "x");
        assertEquals(1, sent("DoUsdkOnSetSwitch").size());
        assertEquals(0, sent("DoUsdkOnSetExtend").size());
    }

    @Test
    public void aCrashIsWrittenToTheLogFile() throws Exception {
        startHost();
        // An uncaught exception on a new thread. Including seen in its text makes the message
        // specific to this run, so an older log entry cannot match.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("crash-" + seen);
        });
        game.start();
        game.join();
        StringBuilder logs = new StringBuilder();
        // Reads every regular file under the app path's Log folder, at any depth, as UTF-8 text
        // and searches them together.
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(FileHelper.getAppPath(), "Log").toPath())) {
            for (java.nio.file.Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                logs.append(new String(Files.readAllBytes(file), "UTF-8"));
            }
        }
        assertTrue(logs.toString().contains("IllegalStateException: crash-" + seen));
    }

    @Test
    public void theDelayedTriggerDialogIsNotShownAfterTheGameScreenIsGone() throws Exception {
        startAndLogIn();
        app.step(BRIDGE + "callUsdkLogout {}");
        // Declining the logout dialog leaves the host activity, which the next assertion checks.
        app.step("button negative");
        assertTrue(!(app.top() instanceof BilinUsdkUnityPlayerActivity));
        // Runs main-looper work due within 61 seconds; no dialog starting with that title may have
        // been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> AppRunner.describe(d).startsWith("SDK主动触发游戏逻辑")));
    }
}
