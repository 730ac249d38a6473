// Stand-in for com.appnext.nativeads.NativeAdListener (Appnext ad SDK; not served, fetches nothing
// here). Callbacks of a native ad load; each does nothing unless overridden.
package com.appnext.nativeads;

import com.appnext.core.AppnextError;

public abstract class NativeAdListener {

    public void onAdLoaded(NativeAd ad) {
    }

    public void onAdClicked(NativeAd ad) {
    }

    public void onError(NativeAd ad, AppnextError error) {
    }

    public void adImpression(NativeAd ad) {
    }
}
