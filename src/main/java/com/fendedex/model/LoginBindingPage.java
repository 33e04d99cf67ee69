/*
 * Account-options page that shows or hides its buttons by login state and sends each button click
 * to another page or to a Facebook logout.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoginBindingPage extends BasePage {
	
	private static final Logger logger = LoggerFactory.getLogger(LoginBindingPage.class);
	
	public LoginBindingPage(int pageId,Activity activity,SdkDialog basicPage,ProgressDialog loadingBar,
			Handler handler) {
		super(activity,pageId,basicPage,loadingBar , handler);
	}
	
	@Override
	public final void setupViews() {
		super.setupViews();

		// Each of the five button ids is handed to bindButton; onClick below dispatches on the
		// same ids.
		int[] buttons = {R.id.cannel_login,R.id.edit_pwd_btn,R.id.forget_pwd_btn,R.id.binding,R.id.logout_fb};
		for(int button:buttons){
			bindButton(button);
		}
		
		// The binding button stays visible only when GuestChecker treats the stored guest_login
		// preference as a guest; the null check covers layouts without that button.
		if (!GuestChecker.isGuest(AppUtils.getPreference("guest_login",""))) {
			View bView = this.getRootView().findViewById(R.id.binding);
			if(bView != null)
				bView.setVisibility(View.GONE);
		}
		
		// With no current Facebook access token there is no session to log out of, so that button
		// is hidden.
		if(AccessToken.getCurrentAccessToken() == null){
			View fbView = this.getRootView().findViewById(R.id.logout_fb);
			if(fbView != null)
				fbView.setVisibility(View.GONE);
		}
	}	
	
	@Override
	public void onClick(View v) {
		// The base handler runs first; ids not matched below get no extra action.
		super.onClick(v);
		if(v.getId() == R.id.cannel_login){
			this.showPage(AccountPage.class.getName());
		}else if(v.getId() == R.id.forget_pwd_btn){
			this.showPage(ForgetPasswordPage.class.getName());
		}else if(v.getId() == R.id.edit_pwd_btn){
			this.showPage(ChangePasswordPage.class.getName());
		}else if(v.getId() == R.id.binding){
			this.showPage(BindingPage.class.getName());
		}else if(v.getId() == R.id.logout_fb){
			logger.info("facebook status:{}",AccessToken.getCurrentAccessToken());
			LoginManager.getInstance().logOut();
			Toast.makeText(getRootView().getContext(), R.string.CODE_SUCCESS, Toast.LENGTH_LONG).show();
			this.showPage(AccountPage.class.getName());
		}
	}
}
