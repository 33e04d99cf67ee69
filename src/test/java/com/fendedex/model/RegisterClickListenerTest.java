/*
 * Fills the registration form with rows that each break one check and asserts the refusal toast
 * for each, with no signup request reaching the server. A valid form then registers, logs in and
 * stores the new account and password for the login page. The login result is read from the
 * messages sent to the game after the click.
 */
package com.fendedex.model;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterClickListenerTest {

    @Test
    public void eachFormatCheckRefusesThenANewAccountLogsIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        app.step(AccountPageTest.START_LOGIN);
        app.step("click register_btn");
        // Each row holds account, password, repeat, email and expected toast. The rows fail in
        // turn on: a two-letter account, an account with a dot, a three-letter password, passwords
        // that differ, an email with no dotted domain, and empty account and password fields.
        String[][] refused = {
                { "fi", "secret1", "secret1", "", "帐号须为4到20位字母、数字、下划线或减号" },
                { "fi.n", "secret1", "secret1", "", "帐号须为4到20位字母、数字、下划线或减号" },
                { "finn_01", "abc", "abc", "", "密码须为6到20位字母、数字、下划线或减号" },
                { "finn_01", "secret1", "secret2", "", "两次输入的密码不一致" },
                { "finn_01", "secret1", "secret1", "finn@mail", "邮箱格式不正确" },
                { "finn_01", "", "", "", "帐号和密码不能为空" } };
        // The signup count taken here must be unchanged after the loop, which proves the refusals
        // are all decided on the page.
        int signUps = app.servers.account.requestsTo("signup.json").size();
        for (String[] form : refused) {
            app.step("type reg_username_edit " + form[0]);
            app.step("type reg_password_edit " + form[1]);
            app.step("type reg_password_edit_2 " + form[2]);
            app.step("type reg_email_edit " + form[3]);
            app.step("click signup_button");
            // The assertion message names the row's account and password, so a failing row is easy
            // to find.
            assertEquals(form[0] + "/" + form[1], form[4], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(signUps, app.servers.account.requestsTo("signup.json").size());

        // The account field still holds finn_01 from the last row, so only the passwords and email
        // are typed again; the email's trailing space does not stop the signup.
        app.step("type reg_password_edit secret1");
        app.step("type reg_password_edit_2 secret1");
        app.step("type reg_email_edit finn-o@mail.co.uk ");
        // The message count is taken before the click, so loginResult can find the login message
        // this signup sends.
        int before = UnityPlayer.messages.size();
        app.step("click signup_button");
        String result = AccountPageTest.loginResult(app, before);
        assertTrue(result, result.contains("\"accountid\":\"finn_01\"") && result.contains("\"success\":true"));
        // the login page fills in the new account next time
        assertEquals("finn_01", AppUtils.getSetting("accountid", null));
        assertEquals("secret1", AppUtils.getSetting("password", null));
    }
}
