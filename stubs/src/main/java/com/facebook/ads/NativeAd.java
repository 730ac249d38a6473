// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network SDK; not served, fetches nothing
// here). A plain ad made by the stand-in NativeAdsManager: placeholder title and body, no media;
// registering paints the media and icon views as plain grey placeholders.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    private final int number;

    NativeAd(int number) {
        this.number = number;
    }

    public String getAdvertiserName() {
        return "Test Ad " + number;
    }

    public String getAdBodyText() {
        return "Placeholder native ad: nothing was fetched.";
    }

    public String getAdSocialContext() {
        return "Audience Network stand-in";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        if (mediaView != null) {
            mediaView.setBackgroundColor(0xFFBDBDBD);
        }
        if (adIconView != null) {
            adIconView.setBackgroundColor(0xFF757575);
        }
    }
}
