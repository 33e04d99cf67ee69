/*
 * Drives a forgotten-password screen: a tap on forget_btn reads the account id and email, checks
 * both, and on success shows the loading dialog while AccountServerApi.forgetPassword runs on the
 * AppUtils executor. The response is posted back through the page's handler, which closes the
 * dialog and picks a toast from the result code, moving to AccountPage on code 1000. A tap on
 * cannel_login goes straight back to AccountPage.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * forget password.
 */
class ForgetPasswordPage extends BasePage {
    /** logger. */
    private final static Logger logger = LoggerFactory.getLogger(ForgetPasswordPage.class);

    /**
     * forget password page.
     * 
     * @param activity
     *            activity.
     */
    public ForgetPasswordPage(int layoutId, Activity activity, SdkDialog infoDialog, final ProgressDialog loadingDialog,
            final Handler myhandler) {
        super(activity, layoutId, infoDialog, loadingDialog, myhandler);

    }

    /** {@inheritDoc} */
    public final void bindButtons() {
        // Base buttons are bound first, then this page's cancel and submit buttons.
        super.bindButtons();

        int[] buttonIds = new int[] { R.id.cannel_login, R.id.forget_btn };
        for (int i : buttonIds) {
            bindButton(i);
        }
    }

    /** {@inheritDoc} */
    public void onClick(final View v) {
        super.onClick(v);

        if (v.getId() == R.id.cannel_login) {
            showPage(AccountPage.class.getName());
        } else if (v.getId() == R.id.forget_btn) {// forget

            // The account id gets only the GuestChecker.isValid check here, with no length or
            // character rule.
            final EditText accountIdEdit = (EditText) getContentView().findViewById(R.id.account_id_edit);
            final String accountId = accountIdEdit.getEditableText().toString();
            if (!GuestChecker.isValid(accountId)) {
                Toast.makeText(getContentView().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();
                logger.warn("account id:{}", accountId);
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            final EditText emailEdit = (EditText) getContentView().findViewById(R.id.email_edit);
            // The email is trimmed for the emptiness check, the format check and the request.
            final String email = emailEdit.getText().toString().trim();
            if (!GuestChecker.isValid(email)) {
                Toast.makeText(getContentView().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();
                logger.warn("account id:{}", accountId);
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            if (!email.matches("[_0-9a-zA-Z\\.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+")) {
                Toast.makeText(getContentView().getContext(), R.string.email_format_error, Toast.LENGTH_LONG).show();
                return;
            }

            // The dialog is shown only once both fields pass, right before the request is queued.
            if (!getLoadingDialog().isShowing()) {
                getLoadingDialog().show();
            }

            // The network call runs on the executor thread; accountId and email are final locals
            // captured for it.
            AppUtils.getExecutor().execute(new Runnable() {
                public void run() {
                    final JsonObject response = AccountServerApi.forgetPassword(accountId, email);

                    getHandler().post(new Runnable() {
                        public void run() {
                            if (getLoadingDialog().isShowing()) {
                                getLoadingDialog().cancel();
                            }

                            // A null response and one lacking "code" both show network_fail.
                            if (response == null) {
                                Toast.makeText(getContentView().getContext(), R.string.network_fail, Toast.LENGTH_LONG)
                                        .show();
                            } else if (!response.has("code")) {
                                Toast.makeText(getContentView().getContext(), R.string.network_fail, Toast.LENGTH_LONG)
                                        .show();
                            } else if (response.has("code") && response.get("code").getAsInt() == 1000) {
                                Toast.makeText(getContentView().getContext(), R.string.CODE_SUCCESS, Toast.LENGTH_LONG)
                                        .show();
                                showPage(AccountPage.class.getName());
                            } else if (!response.has("codeValue")) {
                                Toast.makeText(getContentView().getContext(), R.string.unknown_fail, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // With codeValue present, the toast is
                                // AppUtils.translateError(codeValue) followed by the code in
                                // brackets, e.g. the translated text then "(1002)".
                                Toast.makeText(
                                        getContentView().getContext(),
                                        AppUtils.translateError(response.get("codeValue").getAsString()) + "("
                                                + response.get("code").getAsInt() + ")", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });

        }
    }

}
