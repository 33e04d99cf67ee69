package com.fendedex.model;

import android.widget.Toast;

import com.fendedex.sdk.r.R;

/**
 * Tells, on the Google login's activity, that the sign-in request failed.
 */
final class GoogleSignInFailToastRunnable implements Runnable {
    private final GoogleSignInRunnable outer;

    GoogleSignInFailToastRunnable(GoogleSignInRunnable outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // This must run on the UI thread, which is why it is posted with runOnUiThread.
        Toast.makeText(this.outer.owner.activity, R.string.network_fail, Toast.LENGTH_LONG).show();
    }
}
