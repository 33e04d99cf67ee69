package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog (see FacebookDialogBase).
 */
public final class ShareDialog extends FacebookDialogBase<ShareContent> {
    public ShareDialog(Activity activity) {
        super(activity);
    }
}
