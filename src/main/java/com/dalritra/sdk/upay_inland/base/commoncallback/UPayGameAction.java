/*
 * Callback that receives host actions: log in, log out, switch, exit, and extend with a number and
 * data.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameAction {
	public void setLogIn();
	public void setLogOut();
	public void setSwitch();
	public void setExit();
	public void setExtend(int number, String data);
}
