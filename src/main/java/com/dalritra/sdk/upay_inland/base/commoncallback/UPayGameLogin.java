/*
 * Callback for login, where success delivers a LoginResult and failure carries no details.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

public interface UPayGameLogin {
	
	void onLoginSuccess(LoginResult loginResult);

	void onLoginFailed();

}
