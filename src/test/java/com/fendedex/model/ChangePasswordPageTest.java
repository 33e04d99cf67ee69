/*
 * Drives the change-password page through AppRunner steps against the test account server, and
 * checks both the toast each attempt shows and the password the app keeps in its settings. The
 * @Before method signs in and opens the page. Each test then calls change, which fills the form,
 * submits it and blocks until a new toast appears. Only after that wait does the test read the
 * latest toast and the stored password.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import net.galrania.run.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordPageTest {
    AppRunner app;

    /**
     * The three steps must run in this order, because each click lands on the page the step before
     * it opened: first the login flow, then settings, then the edit-password page.
     */
    @Before
    public void openTheSettingsPage() throws Exception {
        // Storage permission is granted before launch, so the app starts with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = AppRunner.launch();
        app.step(AccountPageTest.START_LOGIN);
        app.step("click setting");
        app.step("click edit_pwd_btn");
    }

    /**
     * The same new password goes into both new-password fields, so only the account and the old
     * password decide whether the server accepts the change.
     */
    private void change(String account, String oldPassword, String newPassword) throws Exception {
        app.step("type user_edit " + account);
        app.step("type password_edit " + oldPassword);
        app.step("type npwd_edit " + newPassword);
        app.step("type npwd_edit2 " + newPassword);
        // Counting the toasts before the click lets the wait below end on this attempt's toast,
        // not on one shown earlier.
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        app.step("click edit_btn");
        app.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toasts);
    }

    @Test
    public void theNewPasswordIsKeptOnlyWhenTheServerTakesIt() throws Exception {
        AccountServerApi.signUp("gus_01", "secret1", "");
        // A wrong old password gets the server's error toast with code 1004, and no password is
        // stored in settings.
        change("gus_01", "wrong99", "secret2");
        assertEquals("密码错误(1004)", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppUtils.getSetting("password", null));

        change("gus_01", "secret1", "secret2");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("secret2", AppUtils.getSetting("password", null));
        // Signing in with the new password gets code 1000 from the server, which shows the server
        // itself took the change, not only the app's settings.
        assertTrue(AccountServerApi.signIn("gus_01", "secret2").get("code").getAsInt() == 1000);
        // back on the login page, filled in with the new password
        assertEquals("secret2", ((EditText) app.findView("password_edit")).getText().toString());
    }

    @Test
    public void noAnswerFromTheServerIsANetworkFailure() throws Exception {
        // the launch's own requests are answered before the server goes away
        app.waitFor(1000);
        // The old server property is put back in finally, so a failure inside change cannot leave
        // later tests pointed at the unreachable server.
        String server = System.getProperty("account.server");
        System.setProperty("account.server", "http://127.0.0.1:9/AccountServer/");
        try {
            change("gus_01", "secret1", "secret3");
        } finally {
            System.setProperty("account.server", server);
        }
        // With no answer from the server, the network-failure toast is shown and nothing is
        // stored.
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppUtils.getSetting("password", null));
    }
}
