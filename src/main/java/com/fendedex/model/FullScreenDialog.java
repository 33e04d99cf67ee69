/*
 * Dialog in the dialogFull style, owned by its activity, that neither outside touches nor the back
 * key dismiss.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.Dialog;

import com.fendedex.sdk.r.R;

class FullScreenDialog extends Dialog {
    public FullScreenDialog(final Activity context) {
        super(context, R.style.dialogFull);
        setOwnerActivity(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
