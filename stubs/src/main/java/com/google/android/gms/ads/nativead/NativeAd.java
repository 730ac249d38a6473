// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK; not served, fetches
// nothing here). A plain native ad made by the stand-in AdLoader: a placeholder headline and body.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    private String headline;
    private String body;

    public NativeAd(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public void destroy() {
        headline = null;
        body = null;
    }
}
