/*
 * Validates the bind form and, if every check passes, sends the stored guest id with the chosen
 * account id, password and optional email from an executor thread. The reply is then saved and
 * handed to a login task on the page's handler. The cancel button goes back to the account page
 * instead.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;

/**
 * Binds the guest played on this device to a new account id and password
 * (bindingaccount.json), with the checks of the register page; the bound account then logs in.
 */
class BindingPage extends BasePage {

	public BindingPage(int pageId, Activity activity, SdkDialog dialog, ProgressDialog progressDialog, Handler handler) {
		super(activity, pageId, dialog, progressDialog, handler);
	}

	@Override
	public final void initViews() {
		super.initViews();
		bindClick(R.id.bind_btn);
		bindClick(R.id.cannel_login);
	}

	private String text(int id) {
		return ((EditText) getDialog().findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.cannel_login) {
			switchPage(AccountPage.class.getName());
		} else if (v.getId() == R.id.bind_btn) {
			final String accountId = text(R.id.reg_username_edit);
			final String password = text(R.id.reg_password_edit);
			final String email = text(R.id.reg_email_edit).trim();
			int error = 0;
			// Checks run in order and only the first failure is shown: the id must be 4 to 20
			// letters, digits, underscores or hyphens; the password must be 6 to 20 of the same;
			// both password fields must match; a non-blank email must match the address pattern.
			if (!accountId.matches("[0-9A-Za-z\\_\\-]{4,20}")) {
				error = R.string.accountid_size;
			} else if (!password.matches("[0-9A-Za-z\\_\\-]{6,20}")) {
				error = R.string.pwd_size;
			} else if (!password.equals(text(R.id.reg_password_edit_2))) {
				error = R.string.pwd_not_the_same;
			} else if (!"".equals(email) && !email.matches("[_0-9a-zA-Z\\.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+")) {
				error = R.string.email_format_error;
			}
			if (error != 0) {
				Toast.makeText(getDialog().getContext(), error, Toast.LENGTH_LONG).show();
				return;
			}
			getProgressDialog().show();
			// Read on the UI thread before the task starts, so the background thread uses only
			// final locals.
			final String guestId = AppUtils.getSetting("guest_login", "");
			AppUtils.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread; the reply goes to saveCredentials and then, posted
					// to the page's handler, to LoginResultTask.
					JsonObject json = AccountServerApi.bindAccount(guestId, accountId, password, email);
					saveCredentials(accountId, password, json);
					getHandler().post(new LoginResultTask(json, 1));
				}
			});
		}
	}
}
