/*
 * Checks the Facebook logout button on the settings page against the SDK's current access token.
 * The button is hidden while there is no token and shown while there is one. Clicking it clears
 * the token, shows a success toast and returns to the login page.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.facebook.AccessToken;

import net.galrania.run.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginBindingPageTest {

    @Test
    public void facebookLogoutIsOfferedWhileSignedInAndSignsOut() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner app = AppRunner.launch();
        // The token is cleared first, so the settings page opens signed out no matter what earlier
        // tests left behind.
        AccessToken.setCurrentAccessToken(null);
        app.step(AccountPageTest.START_LOGIN);
        app.step("click setting");
        assertEquals(View.GONE, app.findView("logout_fb").getVisibility());
        // Leaving settings with cannel_login means the next click on setting opens the page again,
        // and it then reads the newly set token.
        app.step("click cannel_login");

        AccessToken.setCurrentAccessToken(new AccessToken("t701", "fb701"));
        app.step("click setting");
        assertEquals(View.VISIBLE, app.findView("logout_fb").getVisibility());
        app.step("click logout_fb");
        assertEquals(null, AccessToken.getCurrentAccessToken());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        app.findView("login_btn");
    }
}
