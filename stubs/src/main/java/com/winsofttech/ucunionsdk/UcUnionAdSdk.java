// Stand-in for com.winsofttech.ucunionsdk.UcUnionAdSdk (the UC union ad SDK; private, not served,
// fetches nothing here). A load with a non-empty banner id puts a plain placeholder banner into the
// holder; a non-empty interstitial id makes a plain interstitial ready, which showUcInterstitialAd
// uses up (shown, then dismissed at once).
package com.winsofttech.ucunionsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UcUnionAdSdk {

    private static final String TAG = "UcUnionAdSdk";
    private final Activity activity;
    private boolean interstitialReady;

    public UcUnionAdSdk(Activity activity) {
        this.activity = activity;
    }

    public void loadAds(boolean isFirstBanner, boolean needToShowBanner, boolean option1, boolean option2,
                        boolean option3, LinearLayout bannerHolder, String bannerTrafficId,
                        String bannerPubId, String interstitialPubId) {
        if (needToShowBanner && bannerHolder != null && !TextUtils.isEmpty(bannerPubId)) {
            TextView banner = new TextView(activity);
            banner.setText("Ad: placeholder banner");
            bannerHolder.removeAllViews();
            bannerHolder.addView(banner);
        }
        interstitialReady = !TextUtils.isEmpty(interstitialPubId);
    }

    public void showUcInterstitialAd() {
        if (interstitialReady) {
            interstitialReady = false;
            Log.i(TAG, "interstitial shown, then dismissed");
        }
    }
}
