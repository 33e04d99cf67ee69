/*
 * Dialog button handler that asks the system for the listed permissions and then closes the
 * dialog.
 */
package com.fendedex.model;

import android.app.Activity;
import android.view.View;

import java.util.List;

final class PermissionRequestClickListener implements View.OnClickListener {

  private final List permissions;

  private final Activity activity;

  private final FullScreenDialog dialog;

  PermissionRequestClickListener(Activity activity, List permissions, FullScreenDialog dialog) {

    this.activity = activity;
    this.permissions = permissions;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // The answer reaches the activity's onRequestPermissionsResult under
    // AppUtils.PERMISSION_REQUEST_CODE; Activity.requestPermissions exists only from API 23. The
    // list must hold Strings, or toArray throws ArrayStoreException.
    activity.requestPermissions((String[]) permissions.toArray(new String[permissions.size()]),
        AppUtils.PERMISSION_REQUEST_CODE);

    dialog.cancel();
  }
}
