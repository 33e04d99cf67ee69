package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One page of the login dialog: shows its layout on the dialog, binds its buttons to onClick,
 * moves to other pages and turns a login reply into the login result. The pages call each member
 * under several names.
 */
abstract class BasePage implements View.OnClickListener {
	private static final Logger logger = LoggerFactory.getLogger(BasePage.class);

	private final Activity activity;
	private final int layoutId;
	private final SdkDialog dialog;
	private final ProgressDialog progressDialog;
	private final Handler handler;

	BasePage(Activity activity, int layoutId, SdkDialog dialog, ProgressDialog progressDialog, Handler handler) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.dialog = dialog;
		this.progressDialog = progressDialog;
		this.handler = handler;
	}

	/** Puts the page's layout on the dialog and sets it up. */
	void onShow() {
		// The layout must be in place before setupView, because binding looks its views up on the
		// dialog.
		dialog.setContentView(layoutId);
		setupView();
	}

	/** The setup of a page, under the name the page overrides; each name runs the next. */
	public void setupView() {
		setupViews();
	}

	public void setupViews() {
		initViews();
	}

	public void initViews() {
		bindButtons();
	}

	/**
	 * Binds nothing by default; a page overrides one of these names to attach its buttons.
	 */
	public void bindButtons() {
	}

	@Override
	public void onClick(View v) {
	}

	/** Called for the pages when an activity result comes back to their host; they keep nothing to reset. */
	static void reset() {
	}

	/** Called when the host is stopped. */
	protected void onLoaded() {
	}

	/** Makes this page the click listener of the view, when the layout has it. */
	void bindClickListener(int id) {
		View view = dialog.findViewById(id);
		// A layout without this id is skipped instead of failing.
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	void bindButton(int id) {
		bindClickListener(id);
	}

	void bindClick(int id) {
		bindClickListener(id);
	}

	SdkDialog getDialog() {
		return dialog;
	}

	SdkDialog getContentView() {
		return dialog;
	}

	SdkDialog getRootView() {
		return dialog;
	}

	ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	ProgressDialog getLoadingDialog() {
		return progressDialog;
	}

	Handler getHandler() {
		return handler;
	}

	Activity getActivity() {
		return activity;
	}

	/** Shows the page of that class name. */
	void showMessage(String page) {
		dialog.showPage(page);
	}

	void showPage(String page) {
		showMessage(page);
	}

	void switchPage(String page) {
		showMessage(page);
	}

	/** Keeps the account id and password the login page fills in, when the server took them. */
	static void processSignUpResult(String accountId, String password, JsonObject json) {
		// Only code 1000 stores anything; a null reply or a missing code leaves the settings
		// unchanged.
		if (json != null && json.has("code") && json.get("code").getAsInt() == 1000) {
			AppUtils.setSetting("accountid", accountId);
			AppUtils.setSetting("password", password);
		}
	}

	static void saveCredentials(String accountId, String password, JsonObject json) {
		processSignUpResult(accountId, password, json);
	}

	static void saveAccount(String accountId, String password, JsonObject json) {
		processSignUpResult(accountId, password, json);
	}

	/**
	 * Turns a login reply into the login result on the UI thread: on code 1000 it keeps the user,
	 * remembers the login type for auto-login, closes the dialog and reports the data less the
	 * password; otherwise it shows why and the dialog stays.
	 */
	class LoginResultTask implements Runnable {
		private final JsonObject json;
		private final int type;

		LoginResultTask(JsonObject json, int type) {
			this.json = json;
			this.type = type;
		}

		@Override
		public void run() {
			// The spinner is closed before any branch runs, so it never stays up, even when
			// reading the reply throws.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			try {
				if (json == null || !json.has("code")) {
					Toast.makeText(activity, R.string.network_fail, Toast.LENGTH_LONG).show();
				} else if (json.get("code").getAsInt() == 1000) {
					// A missing data object or unid throws here, so the catch shows unknown_fail
					// and the dialog stays open.
					JsonObject data = json.getAsJsonObject("data");
					AppUtils.saveUnid(data.get("unid").getAsString());
					// Location is optional; null is saved when the reply lacks it.
					AppUtils.saveLocation(data.has("location") ? data.get("location").getAsString() : null);
					// The type is saved as its decimal text; for example, type 2 becomes "2".
					AppUtils.setSetting("AUTO_LOGIN_STATUS", String.valueOf(type));
					Bundle bundle = new Bundle();
					for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
						// Every field except pwd, in any letter case, goes to the caller. A
						// non-primitive or null value makes getAsString throw into the catch.
						if (!entry.getKey().equalsIgnoreCase("pwd")) {
							bundle.putString(entry.getKey(), entry.getValue().getAsString());
						}
					}
					// The dialog closes before the callback, so the caller acts on a login with
					// the dialog already gone.
					dialog.dismiss();
					AppUtils.loginCallback.callback(true, bundle);
				} else if (!json.has("codeValue")) {
					Toast.makeText(activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
				} else {
					// Shows the text for codeValue followed by the numeric code, as
					// "<message>(1002)".
					Toast.makeText(activity, AppUtils.getCodeMessage(json.get("codeValue").getAsString()) + "("
							+ json.get("code").getAsInt() + ")", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				logger.warn("Exception", e);
				Toast.makeText(activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The same task under another name, with no added behaviour.
	 */
	class ResultMessage extends LoginResultTask {
		ResultMessage(JsonObject json, int type) {
			super(json, type);
		}
	}
}
