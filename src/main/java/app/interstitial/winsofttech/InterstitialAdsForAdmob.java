/*
 * Wraps one AdMob interstitial so that the calling screen gets a single redirect callback whether
 * or not an ad is shown. loadAdmobInterstitialAd must run first: it binds the activity, the ad
 * unit read from a string resource and the listener, and requests an ad when display is enabled.
 * showInterstitial then records where to go next and either shows the loaded ad or redirects at
 * once. Closing the ad takes the same path through redirectToScreen, which passes the stored
 * intent, request code and finish flag to the listener, can request the next ad, and clears that
 * state.
 */
package app.interstitial.winsofttech;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.beldevio.flashlight.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InterstitialAdsForAdmob {


    /**
     * Redirect state set by showInterstitial and read by redirectToScreen. operationId -1 means no
     * request code is pending.
     */
    private Intent redirectIntent;
    private int operationId = -1;
    boolean needToLoadAd;
    boolean needToFinishAct = false;
    private boolean needToDisplayAd;
    private boolean needToShowAdEveryTime;

    private InterstitialAd mInterstitialAd;
    private Activity act;
    private InterStitialListner listner;
    private String adKey;

    /**
     * needToDisplayAd only decides whether the first ad is requested here. Calling this again
     * replaces the ad object and the listener.
     */
    public void loadAdmobInterstitialAd(Activity activity, boolean needToDisplayAd, boolean needToShowAdEveryTime, int stringAdId, InterstitialAdsForAdmob.InterStitialListner callBack) {
        this.needToDisplayAd = needToDisplayAd;
        act = activity;
        listner = callBack;
        this.needToShowAdEveryTime = needToShowAdEveryTime;
        mInterstitialAd = new InterstitialAd(act);

        adKey = activity.getString(stringAdId);
        mInterstitialAd.setAdUnitId(adKey);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listner.onAdLoaded();
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                listner.onAdOpened();
                super.onAdOpened();
            }

            // Closing the ad does not call listner.onAdClosed. It goes to redirectToScreen, so the
            // listener learns of a close only through onAdCloseAndRedirect.
            @Override
            public void onAdClosed() {
                redirectToScreen();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listner.onAdFailedToLoad(errorCode);
                super.onAdFailedToLoad(errorCode);
            }
        });

        if (needToDisplayAd) {
            loadAd();
        }
    }





    /**
     * load AdMod Interstial Ad
     */
    private void loadAd() {

        // Requests an ad only when none is loading or loaded, so repeated calls never stack
        // requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // In debug builds, the device's own id (the MD5 of ANDROID_ID, uppercased) is
            // registered as a test device, along with one fixed id.
            if (BaseActivity.IS_DEBUG) {
                String android_id = Settings.Secure.getString(act.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String deviceId = md5(android_id).toUpperCase();
                adRequestBuilder.addTestDevice(deviceId);
                adRequestBuilder.addTestDevice("9939A917E99BD6D89677D149761ABB2D");
            }
            AdRequest adRequest = adRequestBuilder.build();
            mInterstitialAd.loadAd(adRequest);
        }
    }



    /**
     * When no ad is ready, including before any load, this redirects immediately. The listener
     * therefore receives onAdCloseAndRedirect exactly once for each call, either now or when the
     * ad closes.
     */
    public void showInterstitial(Intent intent, int requestCode, boolean needToLoadAd, boolean needToFinishAct) {
        redirectIntent = intent;
        operationId = requestCode;
        this.needToLoadAd = needToLoadAd;
        this.needToFinishAct = needToFinishAct;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            redirectToScreen();
        }
    }

    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Requires listner, so loadAdmobInterstitialAd must have run. The reload happens after the
     * callback. The fields are then reset, so a later close with no new showInterstitial passes a
     * null intent, -1 and false.
     */
    private void redirectToScreen() {
        listner.onAdCloseAndRedirect(redirectIntent, operationId, needToFinishAct, act);
        if (needToLoadAd) {
            loadAd();
        }
        needToLoadAd = false;
        redirectIntent = null;
        operationId = -1;
        needToFinishAct = false;
    }


    /**
     * Each byte is formatted with "%02x", so 0x0A becomes "0a" and the result has 32 lowercase hex
     * characters. If MD5 is unavailable it returns "".
     */
    public String md5(String s) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            digest = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }


    /**
     * Callbacks forwarded from the AdMob listener, plus onAdCloseAndRedirect, which is raised on
     * ad close or when showInterstitial finds no ad.
     */
    public interface InterStitialListner {
        abstract void onAdOpened();

        abstract void onAdClosed();

        abstract void onAdCloseAndRedirect(Intent intent, int operationId, boolean needToFinishAct, Activity act);

        abstract void onAdFailedToLoad(int errorCode);
        abstract void onAdLoaded();
    }

}
