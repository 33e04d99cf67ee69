/*
 * Calls the Facebook share bridge methods the way the game does and reads each result from the
 * messages sent to UnityPlayer. LoginManager.setUser sets, or with null clears, the Facebook user
 * for each test. Invites, page likes and like-status queries are checked with a user present and
 * without one. The last test starts ShareActivity with app-link data and checks that the link is
 * stored and the game activity is started again.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.login.LoginManager;
import com.unity3d.player.UnityPlayer;

import net.galrania.run.AppRunner;
import net.galrania.xingjiwushuang.BinlinFendeDexUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * BRIDGE plus a method name and a JSON argument, as in INVITE, forms one step that calls that
     * static bridge method.
     */
    static final String BRIDGE = "call net.galrania.u3dnative.BilinFendeDexUtil4Android.";
    static final String INVITE = "callFBDoAppInvites {\"appLinkUrl\":\"https://fb.me/xjws\",\"previewImageUrl\":\"https://xjws.net/p.png\"}";
    AppRunner app;

    @Before
    public void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = AppRunner.launch();
    }

    /** Calls the bridge and waits for that message to the game; its payload. */
    private String game(String call, String message) throws Exception {
        int before = UnityPlayer.messages.size();
        app.step(BRIDGE + call);
        // Only messages added after the call are searched, for the result name set between pipes.
        // For example, if 5 messages existed before, the search starts at index 5, so an older
        // result with the same name is never picked.
        app.waitUntil(() -> UnityPlayer.messages.subList(before, UnityPlayer.messages.size()).stream().anyMatch(m -> m.contains("|" + message + "|")));
        String sent = UnityPlayer.messages.subList(before, UnityPlayer.messages.size()).stream().filter(m -> m.contains("|" + message + "|")).findFirst().get();
        // The payload is whatever follows the last pipe, so a message ending
        // "|DoSDKFBDoAppInvitesResult|{\"success\":true}" yields {"success":true}.
        return sent.substring(sent.lastIndexOf('|') + 1);
    }

    @Test
    public void appInvitesGoOutTwiceInARow() throws Exception {
        LoginManager.setUser("{\"id\":\"fb501\",\"name\":\"Ada\",\"token\":\"t501\"}");
        assertEquals("{\"success\":true}", game(INVITE, "DoSDKFBDoAppInvitesResult"));
        // A second invite in a row succeeds too, and the game activity is still on top afterwards.
        assertEquals("{\"success\":true}", game(INVITE, "DoSDKFBDoAppInvitesResult"));
        assertTrue(app.top().getClass().getName(), app.top() instanceof BinlinFendeDexUnityPlayerActivity);
    }

    @Test
    public void likePageLikesThePageForTheUser() throws Exception {
        LoginManager.setUser("{\"id\":\"fb502\",\"name\":\"Bo\",\"token\":\"t502\"}");
        assertEquals("{\"success\":true}", game("callFBDoLikePage {\"url\":\"https://www.facebook.com/xjws\"}", "DoSDKFBDoLikePageResult"));
        // Liking the page adds the last path segment of its URL, xjws, to the user's likes list.
        assertEquals("[\"xjws\"]", LoginManager.user.getJSONArray("likes").toString());
    }

    @Test
    public void likeStatusIsTrueForAPageTheUserLikesAndFalseForAnother() throws Exception {
        LoginManager.setUser("{\"id\":\"fb503\",\"name\":\"Cy\",\"token\":\"t503\",\"likes\":[\"xjws\"]}");
        // The answer echoes the page id and link taken from the URL, with liked set from the
        // user's likes list.
        assertEquals("{\"id\":\"xjws\",\"link\":\"https://www.facebook.com/xjws\",\"liked\":true}",
                game("callQueryLikeStatus {\"url\":\"https://www.facebook.com/xjws\"}", "DoSDKQueryLikeStatusResult"));
        assertEquals("{\"id\":\"other\",\"link\":\"https://www.facebook.com/other\",\"liked\":false}",
                game("callQueryLikeStatus {\"url\":\"https://www.facebook.com/other\"}", "DoSDKQueryLikeStatusResult"));
    }

    @Test
    public void withNoFacebookUserEachFails() throws Exception {
        LoginManager.setUser("{\"id\":\"fb504\",\"name\":\"Di\",\"token\":\"t504\"}");
        // One invite succeeds first, so the failures that follow come only from clearing the user.
        game(INVITE, "DoSDKFBDoAppInvitesResult");
        LoginManager.setUser(null);
        assertEquals("{\"success\":false}", game(INVITE, "DoSDKFBDoAppInvitesResult"));
        assertEquals("{\"success\":false}", game("callFBDoLikePage {\"url\":\"https://www.facebook.com/xjws\"}", "DoSDKFBDoLikePageResult"));
        // With no user, the like-status answer is the text null rather than an object with liked
        // set to false.
        assertEquals("null", game("callQueryLikeStatus {\"url\":\"https://www.facebook.com/xjws\"}", "DoSDKQueryLikeStatusResult"));
    }

    @Test
    public void anAppLinkIsKeptAndStartsTheAppAgain() throws Exception {
        Activity game = app.top();
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://xjws.net/gift?code=7");
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not from an activity.
        app.app.startActivity(new Intent(app.app, ShareActivity.class).putExtra("al_applink_data", appLink)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        assertEquals("https://xjws.net/gift?code=7",
                PreferenceManager.getDefaultSharedPreferences(app.app).getString("fendedex_applinks_cb", null));
        // the launcher, StartActivity, runs again and opens a new game activity
        assertNotSame(game, app.top());
        // The new top activity is a different instance of the same game activity class.
        assertEquals(game.getClass(), app.top().getClass());
    }
}
