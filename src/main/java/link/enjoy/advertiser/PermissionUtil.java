/*
 * Checks one runtime permission through ContextCompat and returns true only when it is granted for
 * the given context.
 */
package link.enjoy.advertiser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check.
 */
class PermissionUtil {

    static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
