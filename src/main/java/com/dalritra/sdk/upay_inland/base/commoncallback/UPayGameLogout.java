/*
 * Callback for logout: success with user release, success with app exit, or failure.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameLogout {
    void onLogoutSuccessAndDoReleaseUser();
    void onLogoutSuccessAndDoExitApp();
    void onLogoutFail();
}
