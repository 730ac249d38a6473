// Stand-in for com.facebook.ads.AdSettings (Facebook Audience Network SDK; not served here).
// Test devices are only kept in memory: no request is ever sent that could carry them.
package com.facebook.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new LinkedHashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
