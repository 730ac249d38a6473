// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK; not served here).
// Ad events of a banner, a native ad loader or the legacy interstitial; every callback does nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    /** Legacy form, called by the legacy InterstitialAd. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
