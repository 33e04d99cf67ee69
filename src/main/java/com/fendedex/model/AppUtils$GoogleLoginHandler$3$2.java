package com.fendedex.model;

import android.widget.Toast;

import com.fendedex.sdk.r.R;

/**
 * Tells, on the Google login's activity, that the sign-in request failed.
 */
final class AppUtils$GoogleLoginHandler$3$2 implements Runnable {
    private final AppUtils$GoogleLoginHandler$3 outer;

    AppUtils$GoogleLoginHandler$3$2(AppUtils$GoogleLoginHandler$3 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Toast.makeText(this.outer.owner.activity, R.string.network_fail, Toast.LENGTH_LONG).show();
    }
}
