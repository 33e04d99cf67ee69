package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads' ad request and its builder; the stand-in's ads need neither
 * test devices nor adapter extras.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Ignored; the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
