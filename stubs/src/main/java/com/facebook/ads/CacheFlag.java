// Stand-in for com.facebook.ads.CacheFlag (Facebook Audience Network SDK; not served here).
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
