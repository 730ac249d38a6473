// Stand-in for com.facebook.ads.NativeAdBase (Facebook Audience Network SDK; not served here).
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }
}
