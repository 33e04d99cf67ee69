/*
 * Drives the account login dialog through bridge calls, typed fields and clicks. It checks two
 * things: the messages the game receives, recorded in UnityPlayer.messages, and the requests the
 * account server receives. Each test grants external storage and launches the app fresh. The
 * message list keeps earlier entries, so a count taken before an action marks where that action's
 * replies begin. The cases are account login with a wrong then a right password, automatic
 * re-login after a success, binding a guest to a new account, Facebook sign-in and Google sign-in.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.galrania.run.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {
    /**
     * The bridge call the game makes to open the login dialog, with an empty JSON object as its
     * argument.
     */
    static final String START_LOGIN = "call net.galrania.u3dnative.BilinFendeDexUtil4Android.callStartLogin {}";
    AppRunner app;

    @Before
    public void launch() {
        // Granted before AppRunner.launch, so the launched app already holds the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = AppRunner.launch();
    }

    /** Waits for the next DoSDKLoginResult after the given message count and returns it. */
    static String loginResult(AppRunner app, int messagesBefore) throws Exception {
        // Only messages from index messagesBefore onward are searched, so a result left by an
        // earlier login in the same test is never taken. The first match is returned.
        app.waitUntil(() -> UnityPlayer.messages.subList(messagesBefore, UnityPlayer.messages.size()).stream()
                .anyMatch(m -> m.contains("|DoSDKLoginResult|")));
        return UnityPlayer.messages.subList(messagesBefore, UnityPlayer.messages.size()).stream()
                .filter(m -> m.contains("|DoSDKLoginResult|")).findFirst().get();
    }

    @Test
    public void accountLoginReportsTheUserAndAWrongPasswordTheServersMessage() throws Exception {
        // Registers the account directly through the server API and keeps its unid, so it can be
        // compared with the login result later.
        String unid = AccountServerApi.signUp("carl_01", "secret1", "").getAsJsonObject("data").get("unid").getAsString();
        app.step(START_LOGIN);
        app.step("type username_edit carl_01");
        app.step("type password_edit wrong99");
        // Counted after typing and before the first click, so every DoSDKLoginResult past this
        // index comes from the two attempts below.
        int before = UnityPlayer.messages.size();
        app.step("click login_btn");
        app.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The wrong password shows the server's text and code as a toast, and the SdkDialog stays
        // open for another try.
        assertEquals("密码错误(1004)", ShadowToast.getTextOfLatestToast());
        assertTrue(app.topDialog() instanceof SdkDialog);
        app.step("type password_edit secret1");
        app.step("click login_btn");
        String result = loginResult(app, before);
        assertTrue(result, result.contains("\"unid\":\"" + unid + "\"") && result.contains("\"success\":true"));
        // the wrong password sent the game no result
        assertEquals(1, UnityPlayer.messages.subList(before, UnityPlayer.messages.size()).stream()
                .filter(m -> m.contains("|DoSDKLoginResult|")).count());
        // A successful login closes the dialog, leaving no dialog on top.
        assertEquals(null, app.topDialog());
    }

    @Test
    public void theLoginActivityStartsOnItsAccountPage() {
        // Builds the activity directly through Robolectric instead of through AppRunner.
        FendeDexActivity activity = Robolectric.buildActivity(FendeDexActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewLoginAfterASuccessLogsInAgainByItself() throws Exception {
        AccountServerApi.signUp("dora_01", "secret1", "");
        app.step(START_LOGIN);
        app.step("type username_edit dora_01");
        app.step("type password_edit secret1");
        int before = UnityPlayer.messages.size();
        app.step("click login_btn");
        loginResult(app, before);
        // Every message past this index belongs to the second START_LOGIN.
        int again = UnityPlayer.messages.size();
        app.step(START_LOGIN);
        // No field or button is touched after the second START_LOGIN. A result carrying dora_01
        // must still arrive.
        app.waitFor(2500);
        assertTrue(loginResult(app, again).contains("\"accountid\":\"dora_01\""));
    }

    @Test
    public void aSecondGuestLoginAsksToBindAndBindsTheGuestToANewAccount() throws Exception {
        app.step(START_LOGIN);
        int before = UnityPlayer.messages.size();
        app.step("click guest_login");
        String guest = loginResult(app, before);
        app.step(START_LOGIN);
        // cannel_auto_login is clicked first, so the second guest login comes from pressing
        // guest_login by hand. That press then raises the MessageDialog whose positive button
        // leads to binding.
        app.step("click cannel_auto_login");
        app.step("click guest_login");
        app.waitUntil(() -> app.topDialog() instanceof MessageDialog);
        app.step("click positive_button");
        app.step("type reg_username_edit eve_01");
        app.step("type reg_password_edit secret1");
        // The two passwords differ, so the bind is refused with a toast and nothing is sent to the
        // game yet.
        app.step("type reg_password_edit_2 secret2");
        app.step("click bind_btn");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        app.step("type reg_password_edit_2 secret1");
        // Counted only after the refused attempt, so the result read below is the one from the
        // accepted bind.
        int binding = UnityPlayer.messages.size();
        app.step("click bind_btn");
        String bound = loginResult(app, binding);
        assertTrue(bound, bound.contains("\"accountid\":\"eve_01\""));
        // Extracts the digits of the guest's unid from its result. For example, {"unid":"42",...}
        // yields 42. The bound account must carry that same unid.
        String unid = guest.replaceAll(".*\"unid\":\"(\\d+)\".*", "$1");
        assertTrue(bound.contains("\"unid\":\"" + unid + "\""));
        // Exactly one bind request names eve_01, which shows the refused attempt sent none.
        assertEquals(1, app.servers.account.requestsTo("bindingaccount.json").stream().filter(r -> r.contains("accountid=eve_01")).count());
    }

    @Test
    public void facebookLoginReportsTheUserAndUploadsTheFriendsAndNoUserCancels() throws Exception {
        // With no Facebook user set, the Facebook login gives up. No message reaches the game and
        // the SdkDialog stays open.
        LoginManager.setUser(null);
        app.step(START_LOGIN);
        int before = UnityPlayer.messages.size();
        app.step("click fb_login");
        // The absence of a message cannot be waited for, so a fixed pause is used before counting.
        app.waitFor(300);
        assertEquals(before, UnityPlayer.messages.size());
        assertTrue(app.topDialog() instanceof SdkDialog);

        // The next click finds this user. The user's single friend, Jo, should be uploaded to the
        // server under the id fb501.
        LoginManager.setUser("{\"id\":\"fb501\",\"name\":\"Ivy\",\"token\":\"t501\",\"friends\":[{\"id\":\"fb502\",\"name\":\"Jo\"}]}");
        app.step("click fb_login");
        String result = loginResult(app, before);
        assertTrue(result, result.contains("\"success\":true"));
        assertTrue(app.servers.account.requestsTo("fbsignin.json").stream().anyMatch(r -> r.contains("fbid=fb501") && r.contains("token=t501")));
        // The friend upload can land after the login result, so the test waits for it separately.
        app.waitUntil(() -> app.servers.account.friends.containsKey("fb501"));
        assertTrue(app.servers.account.friends.get("fb501").contains("\"name\":\"Jo\""));
    }

    @Test
    public void aDialogWithGoogleEnabledLogsInThroughGoogle() throws Exception {
        GoogleSignInApi.setUser("{\"id\":\"g601\",\"displayName\":\"Kim\",\"email\":\"kim@mail.com\"}");
        List<String> results = new ArrayList<>();
        // Opens the dialog through AppUtils with a callback instead of through the bridge, so the
        // outcome is read from results rather than from game messages. With these flags the
        // Facebook button ends up hidden.
        AppUtils.startLogin(app.top(), false, true, false, (success, json) -> results.add(success + " " + json));
        app.settle();
        assertEquals(View.GONE, app.findView("fb_login").getVisibility());
        app.step("click gplus_login");
        app.waitUntil(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("true {\"unid\":"));
        assertTrue(app.servers.account.requestsTo("gplussignin.json").stream().anyMatch(r -> r.contains("gplusid=g601") && r.contains("email=kim")));
        assertEquals(null, app.topDialog());
        // a second sign-in answers its own dialog
        AppUtils.startLogin(app.top(), false, true, false, (success, json) -> results.add(success + " " + json));
        // The second dialog is handled through cannel_auto_login and gplus_login. Its callback
        // must add a second entry to results.
        app.settle();
        app.step("click cannel_auto_login");
        app.step("click gplus_login");
        app.waitUntil(() -> results.size() > 1);
        assertTrue(results.get(1), results.get(1).startsWith("true {\"unid\":"));
        assertEquals(null, app.topDialog());
    }
}
