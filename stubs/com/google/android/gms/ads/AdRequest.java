package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' ad request and its builder: it carries the test devices and the
 * adapter extras the app adds.
 */
public class AdRequest {
    public final List<String> testDevices;
    public final Bundle extras;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        extras = builder.extras;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private final Bundle extras = new Bundle();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            extras.putBundle(adapter.getName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
