package com.google.android.gms.common;

/**
 * Stand-in for Play services' exception: Play services need an update or repair.
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int errorCode, String msg) {
        super(msg + " (" + errorCode + ")");
    }
}
