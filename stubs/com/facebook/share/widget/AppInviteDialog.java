package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog (see FacebookDialogBase).
 */
public final class AppInviteDialog extends FacebookDialogBase<AppInviteContent> {
    public AppInviteDialog(Activity activity) {
        super(activity);
    }
}
