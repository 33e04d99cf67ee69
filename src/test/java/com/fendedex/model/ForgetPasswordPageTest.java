/*
 * Walks the forgot-password page for an account signed up with an email. The page's own format
 * check refuses a malformed email right away. The server then compares each well-formed email with
 * the account's email, and a match leads back to the login page.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordPageTest {

    @Test
    public void theServerChecksTheEmailOfTheAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        AccountServerApi.signUp("hana_01", "secret1", "hana-li@mail.co.uk");
        app.step(AccountPageTest.START_LOGIN);
        app.step("click setting");
        app.step("click forget_pwd_btn");
        app.step("type account_id_edit hana_01");
        app.step("type email_edit hana@mail");
        app.step("click forget_btn");
        // The malformed email is refused on the page itself, so its toast is already there with no
        // wait.
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // Each pair is an email to type and the toast expected for it. A different email gets the
        // server's mismatch error with code 1006. The account's own email, typed with a trailing
        // space, still succeeds.
        String[][] asks = { { "other@mail.com", "邮箱与帐号不符(1006)" }, { "hana-li@mail.co.uk ", "操作成功" } };
        for (String[] ask : asks) {
            app.step("type email_edit " + ask[0]);
            // The toast count is taken before the click, so the wait ends on this request's answer
            // and not on the previous toast.
            int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
            app.step("click forget_btn");
            app.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toasts);
            assertEquals(ask[1], ShadowToast.getTextOfLatestToast());
        }
        // done: back on the login page
        app.findView("login_btn");
    }
}
