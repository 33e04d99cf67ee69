/*
 * Finds an address without asking for a new fix. It picks the most accurate last-known location
 * among the enabled providers, reverse-geocodes it and reports exactly one outcome to the
 * callback.
 */
package link.enjoy.advertiser;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of the device's last known location. It does not wait for a new fix, so
 * it can run on a thread without a Looper.
 */
class LocationUtil {

    interface LocationCallback {
        void onLocationSuccess(Address address);

        void onLocationFail();
    }

    static void getLocation(Context context, LocationCallback callback) {
        try {
            // Either coarse or fine permission is enough; with neither, it fails before touching
            // the location service.
            if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                callback.onLocationFail();
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // A lower getAccuracy means a smaller error radius in meters, so a 12 m fix
                // replaces a 50 m one.
                if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                    best = location;
                }
            }
            // Asks for at most one address; having no fix at all leads to the failure branch.
            List<Address> addresses = best == null ? null
                    : new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                callback.onLocationFail();
            } else {
                callback.onLocationSuccess(addresses.get(0));
            }
        } catch (Exception e) {
            // Any exception, such as a geocoder I/O error, also ends in onLocationFail.
            callback.onLocationFail();
        }
    }
}
