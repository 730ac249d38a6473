/*
 * Base activity that chooses an ad network by install source and holds shared store and rating
 * helpers. onCreate records whether the app came from the Play Store. loadInterstitialAd then
 * either builds an InterstitialAdsForAdmob whose listener starts the redirect intent, finishes the
 * screen and signals the splash screen, or, for packages whose name contains "ninegame", creates
 * the UC SDK and loads its ads. displayInterstitialAd shows the UC interstitial, so it does
 * nothing on the AdMob path, where ucAds stays null. The listener acts on the act field, which
 * must be set before ad events arrive.
 */
package com.beldevio.flashlight;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import app.interstitial.winsofttech.InterstitialAdsForAdmob;

import com.beldevio.flashlight.common.Common;
import com.coregenic.referrersdk.manager.CoreGenicSDKConstants;
import com.winsofttech.ucunionsdk.UcUnionAdSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseActivity extends Activity {
    /**
     * Read by InterstitialAdsForAdmob.loadAd to add test devices to ad requests.
     */
    public static boolean IS_DEBUG = false;
    protected Activity act;
    protected boolean isFromGooglePlayStore = false;
    protected  InterstitialAdsForAdmob interstitialAdsForAdmob;
    /**
     * Passed to the UC SDK's loadAds and written to the log before each load.
     */
    protected String bannerTrafficId = "YOUR_UC_BANNER_TRAFFIC_ID";
    protected String bannerPubId = "YOUR_UC_BANNER_PUB_ID";
    protected String intertitialPubId = "YOUR_UC_INTERSTITIAL_PUB_ID";
    protected UcUnionAdSdk ucAds;
    protected boolean isFirstBanner = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Computed before super.onCreate so the value is ready for any ad loading that the
        // subclass triggers.
        isFromGooglePlayStore = Common.isInstallFromPlayStore(this);
        super.onCreate(savedInstanceState);

    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void loadAds(){};

    public static void redirectToMyAppListScreen(Context context) {
        // Tries the store app's market: search first. Any exception, not only a missing store app,
        // falls back to the web search URL.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:Sample+Studio"));
            context.startActivity(intent);
        }
    }
    /**
     * Opens the store page for this package. Only ActivityNotFoundException triggers the browser
     * fallback.
     */
    public void rateMyApp(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }

    protected void loadInterstitialAd(int id) {
        if (isFromGooglePlayStore) {
            interstitialAdsForAdmob = new InterstitialAdsForAdmob();
            // The ad is requested right away (true) and is not shown on every call (false). id is
            // a string resource holding the AdMob unit.
            interstitialAdsForAdmob.loadAdmobInterstitialAd(this, true, false, id, new InterstitialAdsForAdmob.InterStitialListner() {
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdCloseAndRedirect(Intent intent, int operationId, boolean needToFinishAct, Activity act) {
                    // A null intent means there is no target screen, so only the finish flag takes
                    // effect.
                    if (intent != null) {
                        BaseActivity.this.act.startActivity(intent);
                    }
                    if (needToFinishAct) {
                        BaseActivity.this.act.finish();
                    }
                    if (!needToFinishAct) {
                        if (BaseActivity.this.act instanceof SplashScreen) {
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Both a failed load and a successful load call adReady, so the splash screen
                    // can proceed in either case.
                    if (BaseActivity.this.act instanceof SplashScreen) {
                        ((SplashScreen)BaseActivity.this.act).adReady();
                    }

                }

                @Override
                public void onAdLoaded() {
                    if(BaseActivity.this.act instanceof SplashScreen){
                        ((SplashScreen)BaseActivity.this.act).adReady();
                    }

                }
            });
        } else {

        // Off the Play Store path, only packages whose name contains "ninegame" get UC ads. Other
        // packages load no ads.
        if(getPackageName().contains("ninegame")) {
            LinearLayout contentHolder = findViewById(R.id.AdContainer1);
            // The SDK object is created once per activity and reused across calls.
            if (ucAds == null) {
                ucAds = new UcUnionAdSdk(this);
            }
            boolean needToShowBanner = false;
            // The banner is requested only when the layout contains AdContainer1.
            if (contentHolder != null) {
                needToShowBanner = true;
            } else {
                needToShowBanner = false;
            }

            Log.i("isFirstBannerAd", "BaseActivity isFirstBanner:" + isFirstBanner
                    + " :: bannerTrafficId:" + bannerTrafficId
                    + " :: bannerPubId:" + bannerPubId
                    + " :: intertitialPubId:" + intertitialPubId);

                ucAds.loadAds(isFirstBanner
                        , needToShowBanner, true, false, true
                        , contentHolder, bannerTrafficId
                        , bannerPubId, intertitialPubId);

        }
        }
    }

    protected void displayInterstitialAd() {
        // Skipped while finishing or when the UC SDK was never created, as on the Play Store path.
        if (!isFinishing() && ucAds != null) {
            ucAds.showUcInterstitialAd();
        }
    }


    public String md5(String s) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            digest = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    protected void callReferrer(){
        CoreGenicSDKConstants.submitDataToCoreGenicSDK(this,null);
    }



}
