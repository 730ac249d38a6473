// Stand-in for com.appnext.nativeads.NativeAd (Appnext ad SDK; not served, fetches nothing here).
// A load with a non-empty placement id delivers a plain ad (placeholder title and description) to
// onAdLoaded on the main thread; an empty one reports onError.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.AppnextError;

public class NativeAd {

    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(NativeAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !TextUtils.isEmpty(placementId);
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded(NativeAd.this);
                } else {
                    adListener.onError(NativeAd.this, new AppnextError("No placement id"));
                }
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Sample App" : null;
    }

    public String getAdDescription() {
        return loaded ? "A placeholder ad: no ad network is reached here." : null;
    }
}
