// Stand-in for com.facebook.ads.NativeAdsManager (Facebook Audience Network SDK; not served, fetches
// nothing here). loadAds with a non-empty placement id makes the requested number of plain ads and
// reports onAdsLoaded on the main thread (to the listener set by then); an empty or null id reports
// onAdError. nextNativeAd hands the ads out in turn, starting over after the last.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    private final String placementId;
    private final int numAdsRequested;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;
    private int nextIndex = 0;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAdBase.MediaCacheFlag mediaCacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                nextIndex = 0;
                if (TextUtils.isEmpty(placementId) || numAdsRequested <= 0) {
                    if (listener != null) {
                        listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill: empty placement id"));
                    }
                    return;
                }
                for (int i = 1; i <= numAdsRequested; i++) {
                    ads.add(new NativeAd(i));
                }
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return !ads.isEmpty();
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(nextIndex % ads.size());
        nextIndex++;
        return ad;
    }
}
