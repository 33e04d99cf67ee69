/*
 * Checks the Facebook connect and disconnect bridge calls for a logged-in user. The cases are
 * binding, reading the bound name, unbinding, the confirm dialog for a Facebook id already bound
 * to another user, and a sign-in with no Facebook user. Each test logs in by signing up an account
 * on the server and saving its unid straight into AppUtils. It then sets the Facebook user that
 * the next sign-in will find. game sends one bridge call with an empty JSON argument and returns
 * the payload of the first matching game message after it.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.login.LoginManager;
import com.unity3d.player.UnityPlayer;

import net.galrania.run.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    static final String BRIDGE = "call net.galrania.u3dnative.BilinFendeDexUtil4Android.";
    AppRunner app;

    /**
     * Only grants the permission and launches. Each test logs itself in through logInAs.
     */
    @Before
    public void launchLoggedIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = AppRunner.launch();
    }

    private void logInAs(String accountId) {
        // Saving the unid directly skips the login dialog entirely.
        AppUtils.saveUnid(AccountServerApi.signUp(accountId, "secret1", "").getAsJsonObject("data").get("unid").getAsString());
    }

    /** Calls the bridge and waits for its message to the game. */
    private String game(String call, String message) throws Exception {
        int before = UnityPlayer.messages.size();
        // The trailing | keeps a message name from matching a longer name that starts with it.
        String prefix = "GMBS4UnityGolbal|" + message + "|";
        app.step(BRIDGE + call + " {}");
        app.waitUntil(() -> UnityPlayer.messages.subList(before, UnityPlayer.messages.size()).stream().anyMatch(m -> m.startsWith(prefix)));
        return UnityPlayer.messages.subList(before, UnityPlayer.messages.size()).stream()
                .filter(m -> m.startsWith(prefix)).findFirst().get().substring(prefix.length());
    }

    @Test
    public void connectBindsTheFacebookUserGivesItsNameAndDisconnectUnbinds() throws Exception {
        logInAs("liam_01");
        LoginManager.setUser("{\"id\":\"fb801\",\"name\":\"Liam\",\"token\":\"t801\"}");
        assertEquals("{\"success\":true}", game("callConnectSocialFacebook", "DoSDKConnectSocialFacebookResult"));
        assertTrue(app.servers.account.requestsTo("bindthirdparty.json").stream()
                .anyMatch(r -> r.contains("third_id=fb801") && r.contains("unid=" + AppUtils.getUnid()) && r.contains("force=false")));
        assertEquals("{\"facebookName\":\"Liam\"}",
                game("callLoadConnectSocialFacebookName", "DoSDKLoadConnectSocialFacebookNameFacebookResult"));

        int unbinds = app.servers.account.requestsTo("unbindthirdparty.json").size();
        assertEquals("{\"success\":true}", game("callDisconnectSocialFacebook", "DoSDKDisconnectSocialFacebookResult"));
        assertEquals(unbinds + 1, app.servers.account.requestsTo("unbindthirdparty.json").size());
        // After unbinding, the name query answers with an empty object.
        assertEquals("{}", game("callLoadConnectSocialFacebookName", "DoSDKLoadConnectSocialFacebookNameFacebookResult"));
    }

    @Test
    public void aFacebookIdBoundToAnotherUserAsksAndBindsOnlyOnConfirm() throws Exception {
        // Signing in with fb901 first makes that id belong to a separate user, so binding it to
        // mia_01 needs confirmation.
        AccountServerApi.facebookSignIn("fb901", "Mia", "t901");
        logInAs("mia_01");
        LoginManager.setUser("{\"id\":\"fb901\",\"name\":\"Mia\",\"token\":\"t901\"}");
        app.step(BRIDGE + "callConnectSocialFacebook {}");
        app.waitUntil(() -> app.topDialog() instanceof MessageDialog);
        int before = UnityPlayer.messages.size();
        app.step("click negative_button");
        // Declining reports failure at once, as the very next message, with no wait.
        assertEquals("GMBS4UnityGolbal|DoSDKConnectSocialFacebookResult|{\"success\":false}", UnityPlayer.messages.get(before));

        app.step(BRIDGE + "callConnectSocialFacebook {}");
        app.waitUntil(() -> app.topDialog() instanceof MessageDialog);
        int confirmed = UnityPlayer.messages.size();
        app.step("click positive_button");
        app.waitUntil(() -> UnityPlayer.messages.size() > confirmed);
        assertEquals("GMBS4UnityGolbal|DoSDKConnectSocialFacebookResult|{\"success\":true}", UnityPlayer.messages.get(confirmed));
        // Confirming sends the bind again, this time with force=true.
        assertTrue(app.servers.account.requestsTo("bindthirdparty.json").stream().anyMatch(r -> r.contains("third_id=fb901") && r.contains("force=true")));
    }

    @Test
    public void withNoFacebookUserTheSignInIsCancelled() throws Exception {
        logInAs("nina_01");
        // A null user means the Facebook sign-in finds no one, so the connect fails and no bind
        // request is sent.
        LoginManager.setUser(null);
        int binds = app.servers.account.requestsTo("bindthirdparty.json").size();
        assertEquals("{\"success\":false}", game("callConnectSocialFacebook", "DoSDKConnectSocialFacebookResult"));
        assertEquals(binds, app.servers.account.requestsTo("bindthirdparty.json").size());
    }
}
