/*
 * Handles the sign-up page: the sign-up button validates the entered account, passwords and email,
 * and the cancel button switches to AccountPage. A validation failure shows a toast and stops
 * there. A valid form shows the progress dialog and runs the sign-up request on a background
 * executor. The result is processed on that thread and then posted to the UI handler.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RegisterClickListener extends BasePage {

	private static final Logger logger = LoggerFactory.getLogger(RegisterClickListener.class);

	public RegisterClickListener(int mPageType, Activity mActivity, SdkDialog mSdkDialog,
			ProgressDialog mProgressDialog, Handler mUIHandler) {
		super(mActivity, mPageType, mSdkDialog, mProgressDialog, mUIHandler);
	}

	@Override
	public final void initViews() {
		super.initViews();
		// Only these two views get the page's click handling, and onClick tells them apart by id.
		int[] ids = new int[] { com.fendedex.sdk.r.R.id.signup_button, com.fendedex.sdk.r.R.id.cannel_login };
		for (int i = 0; i < ids.length; i++) {
			bindClick(ids[i]);
		}
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == com.fendedex.sdk.r.R.id.signup_button) {
			EditText etUserName = (EditText) getDialog().findViewById(com.fendedex.sdk.r.R.id.reg_username_edit);
			final String accountId = etUserName.getEditableText().toString();
			// Checks run in order: empty account, empty password, account format, password format,
			// confirmation, then email; the first failure shows its toast, and all but the email
			// check also cancel a showing progress dialog.
			if (!GuestChecker.isNotEmpty(accountId)) {
				Toast.makeText(getDialog().getContext(), com.fendedex.sdk.r.R.string.login_empty, Toast.LENGTH_LONG)
						.show();
				logger.warn("account id:{}", accountId);
				if (getProgressDialog().isShowing()) {
					getProgressDialog().cancel();
				}
			} else {
				final EditText vEtPwd = (EditText) getDialog().findViewById(com.fendedex.sdk.r.R.id.reg_password_edit);
				final String password = vEtPwd.getEditableText().toString();
				if (!GuestChecker.isNotEmpty(password)) {
					Toast.makeText(getDialog().getContext(), com.fendedex.sdk.r.R.string.login_empty,
							Toast.LENGTH_LONG).show();
					logger.warn("account pwd length:{}", password.length());
					if (getProgressDialog().isShowing()) {
						getProgressDialog().cancel();
					}
				} else if (!accountId.matches("[0-9A-Za-z\\_\\-]{4,20}")) {
					logger.warn("account id:{}", accountId);
					Toast.makeText(getDialog().getContext(), com.fendedex.sdk.r.R.string.accountid_size,
							Toast.LENGTH_LONG).show();
					if (getProgressDialog().isShowing()) {
						getProgressDialog().cancel();
					}
				} else if (!password.matches("[0-9A-Za-z\\_\\-]{6,20}")) {
					logger.warn("account pwd length:{}", password.length());
					Toast.makeText(getDialog().getContext(), com.fendedex.sdk.r.R.string.pwd_size, Toast.LENGTH_LONG)
							.show();
					if (getProgressDialog().isShowing()) {
						getProgressDialog().cancel();
					}
				} else if (!password.equals(((EditText) getDialog().findViewById(
						com.fendedex.sdk.r.R.id.reg_password_edit_2)).getEditableText().toString())) {
					// 密码二次不一样
					Toast.makeText(getDialog().getContext(), com.fendedex.sdk.r.R.string.pwd_not_the_same,
							Toast.LENGTH_LONG).show();
					// Reached when the confirmation field differs from the password.
					if (getProgressDialog().isShowing()) {
						getProgressDialog().cancel();
					}
				} else {
					// 校验邮箱格式
					EditText emailEditText = (EditText) getDialog().findViewById(com.fendedex.sdk.r.R.id.reg_email_edit);
					final String email = emailEditText.getText().toString().trim();
					// An empty email is allowed; a non-empty one is checked trimmed.
					if (!"".equals(email)
							&& !email.matches("[_0-9a-zA-Z\\.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+")) {
						Toast.makeText(getDialog().getContext(), com.fendedex.sdk.r.R.string.email_format_error,
								Toast.LENGTH_LONG).show();
					} else {
						if (!getProgressDialog().isShowing()) {
							getProgressDialog().show();
						}
						// The sign-up call is network work, so it runs on the shared executor
						// rather than the UI thread.
						AppUtils.getExecutor().execute(new Runnable() {
							@Override
							public final void run() {
								JsonObject loginObject = AccountServerApi.signUp(accountId, password, email);
								// processSignUpResult runs on the worker thread before the result
								// is posted; the ResultMessage with 1 then runs on the handler's
								// thread.
								RegisterClickListener.processSignUpResult(accountId, password, loginObject);
								RegisterClickListener.this.getHandler().post(
										RegisterClickListener.this.new ResultMessage(loginObject, 1));
							}
						});
					}
				}
			}
		} else if (v.getId() == com.fendedex.sdk.r.R.id.cannel_login) {
			// Cancel leaves this page for the page registered under AccountPage's class name.
			switchPage(AccountPage.class.getName());
		}
	}
}
