// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK; not served
// here). Events of a shown interstitial; every callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
