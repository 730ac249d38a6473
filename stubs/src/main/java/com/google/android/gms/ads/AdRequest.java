// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK; not served here).
// A request carrying mediation extras and test devices; nothing is ever sent with it.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Extras and test devices are only stored in this stub. The SDK's AdRequest can also read
     * extras back, through getNetworkExtrasBundle.
     */
    private final Map<Class<?>, Bundle> networkExtras;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
        testDevices = new ArrayList<>(builder.testDevices);
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final List<String> testDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
