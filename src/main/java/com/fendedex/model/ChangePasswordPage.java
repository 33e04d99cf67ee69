/*
 * Drives a change-password screen: a tap on edit_btn reads the account, current password and new
 * password, checks them in order, and stops at the first failure with a toast and the loading
 * dialog closed. Once all checks pass it shows the loading dialog and calls
 * AccountServerApi.editPassword on the AppUtils executor. It then posts the response back through
 * the page's handler, where the dialog is closed, saveAccount is called and the result code picks
 * the toast and whether to move to AccountPage. A tap on cannel_login returns to LoginBindingPage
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ChangePasswordPage extends BasePage {
    /** logger. */
    private final static Logger logger = LoggerFactory.getLogger(ChangePasswordPage.class);

    /**
     * change password page.
     * 
     * @param activity
     *            activity.
     */
    public ChangePasswordPage(int layoutId, Activity activity, SdkDialog infoDialog, final ProgressDialog loadingDialog,
            final Handler myhandler) {
        super(activity, layoutId, infoDialog, loadingDialog, myhandler);

    }

    /** {@inheritDoc} */
    public final void bindButtons() {
        // Base bindings come first; this page then adds its two buttons, so a click on either
        // reaches onClick below.
        super.bindButtons();

        int[] buttonIds = new int[] { R.id.cannel_login, R.id.edit_btn };
        for (int i : buttonIds) {
            bindButton(i);
        }
    }

    /** {@inheritDoc} */
    public void onClick(final View v) {
        // The base handler runs for every click before the id checks here.
        super.onClick(v);

        if (v.getId() == R.id.cannel_login) {
            showPage(LoginBindingPage.class.getName());
        } else if (v.getId() == R.id.edit_btn) {
            final EditText accountEdit = (EditText) getContentView().findViewById(R.id.user_edit);
            final String accountId = accountEdit.getEditableText().toString();
            if (!GuestChecker.isValid(accountId)) {
                Toast.makeText(getContentView().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();
                logger.warn("account id:{}", accountId);
                // Every failed check closes the loading dialog if it is up, so no spinner stays on
                // screen once the request is abandoned.
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            final EditText passwordEdit = (EditText) getContentView().findViewById(R.id.password_edit);
            final String password = passwordEdit.getEditableText().toString();
            if (!GuestChecker.isValid(password)) {
                Toast.makeText(getContentView().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();
                logger.warn("account pwd invalid");
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            final EditText newPasswordEdit = (EditText) getContentView().findViewById(R.id.npwd_edit);
            final String newPassword = newPasswordEdit.getEditableText().toString();
            if (!GuestChecker.isValid(newPassword)) {
                Toast.makeText(getContentView().getContext(), R.string.login_empty, Toast.LENGTH_LONG).show();
                logger.warn("account pwd invalid");
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            // Account ids must be 4 to 20 characters from letters, digits, underscore and hyphen:
            // "ab_1" passes, while "abc" (too short) and "a.bcd" (dot) fail.
            if (!accountId.matches("[0-9A-Za-z\\_\\-]{4,20}")) {
                logger.warn("account id:{}", accountId);
                Toast.makeText(getContentView().getContext(), R.string.accountid_size, Toast.LENGTH_LONG).show();
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            // New passwords use the same character set with 6 to 20 characters, so "abc12" fails
            // on length; the current password gets no format check, only GuestChecker.isValid.
            if (!newPassword.matches("[0-9A-Za-z\\_\\-]{6,20}")) {
                logger.warn("account pwd invalid");
                Toast.makeText(getContentView().getContext(), R.string.pwd_size, Toast.LENGTH_LONG).show();
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            // confirm the new password
            final EditText confirmtext = (EditText) getContentView().findViewById(R.id.npwd_edit2);
            // The confirmation must equal the new password exactly, case and spacing included.
            if (!newPassword.equals(confirmtext.getEditableText().toString())) {
                Toast.makeText(getContentView().getContext(), R.string.pwd_not_the_same, Toast.LENGTH_LONG).show();
                if (getLoadingDialog().isShowing()) {
                    getLoadingDialog().cancel();
                }
                return;
            }

            // The dialog is shown only after every check passes; the checks above only ever close
            // it.
            if (!getLoadingDialog().isShowing()) {
                getLoadingDialog().show();
            }

            // The server call runs on the shared executor, not the click thread; it captures only
            // final strings read before the task starts.
            AppUtils.getExecutor().execute(new Runnable() {
                public void run() {
                    final JsonObject response = AccountServerApi.editPassword(accountId, password, newPassword);

                    // Dialog, toast and page changes are posted back through the page handler
                    // rather than done on the executor thread.
                    getHandler().post(new Runnable() {
                        public void run() {
                            if (getLoadingDialog().isShowing()) {
                                getLoadingDialog().cancel();
                            }

                            // saveAccount keeps the new password only when the server took it.
                            saveAccount(accountId, newPassword, response);

                            // No response, or one without "code", is treated as a network failure;
                            // code 1000 is success and moves to the account page.
                            if (response == null || !response.has("code")) {
                                Toast.makeText(getContentView().getContext(), R.string.network_fail,
                                        Toast.LENGTH_LONG).show();
                            } else if (response.has("code") && response.get("code").getAsInt() == 1000) {
                                Toast.makeText(getContentView().getContext(), R.string.CODE_SUCCESS, Toast.LENGTH_LONG)
                                        .show();
                                showPage(AccountPage.class.getName());
                            } else if (!response.has("codeValue")) {
                                Toast.makeText(getContentView().getContext(), R.string.unknown_fail, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // Otherwise the toast is AppUtils.translateError(codeValue)
                                // followed by the numeric code in brackets, e.g. the translated
                                // text then "(1002)".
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
