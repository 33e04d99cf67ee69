/*
 * Builds a dialog that can't be canceled and that switches between account pages, each a BasePage
 * stored by class name. The constructor creates one loading dialog and one handler that all pages
 * share, and picks each page's layout by AppUtils.useDsLayout(). show() and showPage() call the
 * chosen page's onShow, and showPage() also records that page as current, starting from
 * AccountPage.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;
import java.util.TreeMap;

public class SdkDialog extends Dialog {
	private String currentPage = AccountPage.class.getName();
	/**
	 * Static, so each new dialog replaces it; each page keeps the instance that was passed to it
	 * at construction.
	 */
	private static Handler handler = new Handler();
	private ProgressDialog loadingDialog;
	private Map<String, BasePage> pages = new TreeMap<String, BasePage>();

	public SdkDialog(Activity context) {
		super(context, com.fendedex.sdk.r.R.style.dialogTheme);
		setCanceledOnTouchOutside(false);// 点击屏幕任何地方不消失
		setCancelable(false);
		super.setContentView(com.fendedex.sdk.r.R.layout.sdk_login);
		handler = new Handler();

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new TimedProgressDialog(context);
		loadingDialog.setMessage(context.getResources()
				.getString(com.fendedex.sdk.r.R.string.loading_status));
		loadingDialog.setCancelable(false);

		// bind page
		pages.put(AccountPage.class.getName(),
				new AccountPage(AppUtils.useDsLayout()?com.fendedex.sdk.r.R.layout.dssdk_login:com.fendedex.sdk.r.R.layout.sdk_login,
						context, this, loadingDialog, handler));
		pages.put(RegisterClickListener.class.getName(),
				new RegisterClickListener(AppUtils.useDsLayout()?com.fendedex.sdk.r.R.layout.dssdk_reg:com.fendedex.sdk.r.R.layout.sdk_reg,
						context, this, loadingDialog, handler));
		pages.put(LoginBindingPage.class.getName(),
				new LoginBindingPage(AppUtils.useDsLayout()?com.fendedex.sdk.r.R.layout.dssdk_setting:com.fendedex.sdk.r.R.layout.sdk_setting,
						context, this, loadingDialog, handler));
		pages.put(ForgetPasswordPage.class.getName(),
				new ForgetPasswordPage(AppUtils.useDsLayout()?com.fendedex.sdk.r.R.layout.dssdk_forget:com.fendedex.sdk.r.R.layout.sdk_forget,
						context, this, loadingDialog, handler));
		pages.put(ChangePasswordPage.class.getName(),
				new ChangePasswordPage(AppUtils.useDsLayout()?com.fendedex.sdk.r.R.layout.dssdk_editpwd:com.fendedex.sdk.r.R.layout.sdk_editpwd,
						context, this, loadingDialog, handler));
		pages.put(BindingPage.class.getName(), new BindingPage(AppUtils.useDsLayout()?com.fendedex.sdk.r.R.layout.dssdk_bind:com.fendedex.sdk.r.R.layout.sdk_bind,
				context, this, loadingDialog, handler));
	}

	@Override
	public void show() {
		super.show();
		// currentPage must be a key put by the constructor, or get returns null and this line
		// throws.
		pages.get(currentPage).onShow();
		// Clears any focused view and hides the soft keyboard so it does not open over the page;
		// the window is then drawn at 0.8 alpha.
		View view = this.getCurrentFocus();
		if (view != null) {
			view.clearFocus();
			InputMethodManager imm = (InputMethodManager) this.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.8f;
		this.getWindow().setAttributes(lp);
	}

	/**
	 * currentPage changes only after onShow returns, so if onShow throws the current page stays as
	 * it was.
	 */
	protected final <T extends BasePage> void showPage(String page) {
		pages.get(page).onShow();
		currentPage = page;
	}
}
