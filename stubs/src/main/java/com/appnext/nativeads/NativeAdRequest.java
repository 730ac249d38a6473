// Stand-in for com.appnext.nativeads.NativeAdRequest (Appnext ad SDK; not served, fetches nothing
// here). Takes the request options; the stand-in ad is the same whatever they are.
package com.appnext.nativeads;

public class NativeAdRequest {

    public enum CachingPolicy {STATIC_ONLY}

    public enum CreativeType {STATIC_ONLY}

    public enum VideoLength {SHORT}

    public enum VideoQuality {LOW}

    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        return this;
    }

    public NativeAdRequest setVideoLength(VideoLength videoLength) {
        return this;
    }

    public NativeAdRequest setVideoQuality(VideoQuality videoQuality) {
        return this;
    }
}
