/*
 * Wraps one Facebook Audience Network interstitial behind a shared static instance and throttles
 * how often it appears. The Activity overload of getInterstitialFbAdsCustom creates that instance
 * and calls loadFbInterstitialAd, which builds the InterstitialAd from a placement id stored in
 * shared preferences. loadAd then checks preference switches and starts the network load with a
 * listener that forwards events to InterStitialListner. showInterstitial stores the pending
 * redirect and either shows the loaded ad or redirects at once. A static timestamp and click
 * counter, shared by every instance, decide through isTimeToAdDisplay whether a loaded ad may be
 * shown.
 */
package app.interstitial.winsofttech;

import android.app.Activity;
import android.content.Intent;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Ui.InstantSaverListDialog1;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Calendar;
import java.util.EnumSet;

public class InterstitialFbAdsCustom {

    public InterStitialListner listner;
    /**
     * Shared instance, set by the Activity overload of getInterstitialFbAdsCustom and cleared by
     * destroyAll.
     */
    public static InterstitialFbAdsCustom interstitialFbAdsCustom;
    public InterStitialAdCloseListner listnerAdClose;
    private InterstitialAd mInterstitialAd;
    /**
     * -1 means no pending operation; redirectToScreen restores it after each redirect.
     */
    private int operationId = -1;
    private boolean needToDisplayAd;
    boolean needToLoadAd;
    private Activity act;
    private Intent redirectIntent;
    private boolean needToShowAdEveryTime;
    private String TAG = "FbAdsCustom";
    /**
     * Set once an ad has been shown; while true, loadAd starts no new load, and only destroyAll
     * sets it back to false.
     */
    boolean AdsDisplayed = false;
    boolean needToFinishAct = false;
    private InterstitialAd.InterstitialLoadAdConfig loadAdConfig;

    /**
     * Returns null until the Activity overload has created the shared instance.
     */
    public static InterstitialFbAdsCustom getInterstitialFbAdsCustom() {
        return interstitialFbAdsCustom;
    }

    /**
     * Creates the instance and its ad object on the first call, with a listener that ignores every
     * event. Later calls return the existing instance and ignore the activity argument.
     */
    public static InterstitialFbAdsCustom getInterstitialFbAdsCustom(Activity activity) {
        if (interstitialFbAdsCustom == null) {
            SharedPreferenceManagerFile.getInstance(activity).getFromSharedPreference(SharedPreferenceManagerFile.FB_DOWNLOAD_INTERSTITIAL_NEW);
            interstitialFbAdsCustom = new InterstitialFbAdsCustom(activity);
            interstitialFbAdsCustom.loadFbInterstitialAd(activity, new InterStitialListner() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdCloseAndRedirect(Intent intent, int operationId, boolean needToFinishAct, Activity activity) {

                }
            });
        }
        return interstitialFbAdsCustom;
    }

    public InterstitialFbAdsCustom(Activity act) {
        this.act = act;
    }

    public void setActivity(Activity act) {
        this.act = act;
    }

    /**
     * True only while an activity is attached and not finishing.
     */
    public boolean isActivityActive() {
        if (act != null && !act.isFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the attached activity is an InstantSaverListDialog1.
     */
    public boolean isActivityInstant() {
        if (act != null && act instanceof InstantSaverListDialog1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the ad object but starts no network request; loadAd does that. Callers with
     * NEED_TO_STOP_ADS set keep the object, while pro users get null, so loadAd then returns
     * false.
     */
    public void loadFbInterstitialAd(Activity act, InterStitialListner listner) {
        String placementId = SharedPreferenceManagerFile.getInstance(act).getFromSharedPreference(SharedPreferenceManagerFile.FB_DOWNLOAD_INTERSTITIAL_NEW);
        // Resetting the static throttle makes the next isTimeToAdDisplay call return true, so a
        // freshly prepared ad can be shown at once.
        clearOldValue();
        needToDisplayAd = true;
        this.act = act;
        this.listner = listner;
        needToShowAdEveryTime = false;
        mInterstitialAd = new InterstitialAd(act, placementId);
        if (Log.NEED_TO_STOP_ADS) {
            return;
        }
        if (Common.isProUser(act)) {
            mInterstitialAd = null;
        }
    }

    /**
     * Returns true only when a load request was actually sent. A missing or non-numeric
     * ads_on_save_share value falls back to 1, which counts as enabled.
     */
    public boolean loadAd() {
        int adOnClick = 1;
        try {
            adOnClick = Integer.parseInt(SharedPreferenceManagerFile.getInstance(act).getFromSharedPreference("ads_on_save_share"));
        } catch (Exception e) {
            adOnClick = 1;
        }
        if (adOnClick == 1 && !AdsDisplayed) {
            // Rebuilds the ad object after clearObjects; for a pro user it stays null and the next
            // check returns false.
            if (mInterstitialAd == null && act != null && !act.isFinishing()) {
                loadFbInterstitialAd(act, listner);
            }
            if (mInterstitialAd == null || WhatsDeleteApplication.getApplication() == null
                    || WhatsDeleteApplication.getApplication().getApplicationContext() == null) {
                return false;
            }

            try {
                String ad_disable = SharedPreferenceManagerFile.getInstance(act).getFromSharedPreference("ad_disable");
                // An empty value or "1" blocks loading, so a load happens only when ad_disable
                // holds some other value, such as "0".
                if (Common.isEmpty(ad_disable) || ad_disable.equals("1")) {
                    return false;
                }
            } catch (Exception e) {

            }
            // An ad that is already loaded is not rebuilt, and the method returns false.
            if (!isLoaded()) {
                loadAdConfig = mInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        AdsDisplayed = true;
                        if (listner != null) {
                            listner.onAdOpened();
                        }
                        // Starts a new time window and zeroes the click count, so the next ad
                        // waits for the interval again.
                        resetAdClick();
                        Log.i(TAG, "Interstitial ad displayed.");
                        AppConstant.sendEvent("Ads", "Fb Interstitial", "Fb Ad Open");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        redirectToScreen();
                        Log.i(TAG, "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (listner != null) {
                            listner.onAdFailedToLoad(adError.getErrorCode());
                        }
                        // Ad error callback
                        Log.i(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                        AppConstant.sendEvent("Ads", "Fb Interstitial", "Fb Ad Error " + adError.getErrorCode());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i(TAG, "Interstitial ad is loaded and ready to be displayed!");
                        // Skips the callback when the activity is gone or finishing.
                        if (act != null && !act.isFinishing() && listner != null) {
                            listner.onAdLoaded();
                        }
                        AppConstant.sendEvent("Ads", "Fb Interstitial", "Fb Ad Load");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.i(TAG, "Interstitial ad clicked!");
                        AppConstant.sendEvent("Ads", "Fb Interstitial", "Fb Ad Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.i(TAG, "Interstitial ad impression logged!");
                    }
                }).withCacheFlags(EnumSet.of(CacheFlag.VIDEO)).build();

                // Load the interstitial ad
                mInterstitialAd.loadAd(loadAdConfig);
                return true;
            }
        }
        return false;
    }

    public void setAdCloseListner(InterStitialAdCloseListner listnerAdClose) {
        this.listnerAdClose = listnerAdClose;
    }

    /**
     * Stores the redirect first, because redirectToScreen reads these fields either now or on
     * dismissal. For example, with a loaded ad, the last ad shown 10 s ago, the defaults of 30000
     * ms and 3 clicks, and a click count of 0: the first three calls redirect and raise the count
     * to 3, and the fourth shows the ad.
     */
    public void showInterstitial(Intent redirectToComponent, int operationId, boolean needToLoadAd, boolean needToFinishAct) {
        redirectIntent = redirectToComponent;
        this.operationId = operationId;
        this.needToLoadAd = needToLoadAd;
        this.needToFinishAct = needToFinishAct;
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && isTimeToAdDisplay()) {
            mInterstitialAd.show();
        } else {
            // Clicks are counted only while an ad is ready, so taps made without a loaded ad do
            // not bring the next ad closer.
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                increaseClick();
            }
            redirectToScreen();
        }
    }

    public boolean isLoaded() {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * Notifies the main listener with the stored redirect, then the close listener, then clears
     * the stored state.
     */
    private void redirectToScreen() {
        if (listner != null) {
            listner.onAdCloseAndRedirect(redirectIntent, operationId, needToFinishAct, act);
        }
        if (listnerAdClose != null) {
            listnerAdClose.onAdClosed();
        }
        // Clearing here stops a later dismissal from reusing an old intent or operation id.
        needToLoadAd = false;
        redirectIntent = null;
        operationId = -1;
        needToFinishAct = false;
    }

    /**
     * 0 means no ad has been shown since the last reset, which makes isTimeToAdDisplay return true
     * at once.
     */
    private static long last_time_to_view = 0;
    private static int click_count = 0;

    // An ad may show when the configured time has passed since the last one, or after the configured number of clicks
    public static boolean isTimeToAdDisplay() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        android.util.Log.i("isTimeToAdDisplay", "ADMOB ads click_count::" + click_count + " :: Total:" + (currentTime - last_time_to_view));
        if (last_time_to_view == 0) {
            return true;
        }
        int time_interval = 30000;//30 Sec
        int ad_click_interval = 3;
        try {
            // Both limits come from preferences. If either value fails to parse, both fall back to
            // the defaults, even one that parsed.
            SharedPreferenceManagerFile preferences = SharedPreferenceManagerFile.getInstance(WhatsDeleteApplication.getApplication());
            String totalTime = preferences.getFromSharedPreference("ad_time_interval");
            time_interval = Integer.parseInt(totalTime);
            String totalClickInterval = preferences.getFromSharedPreference("ad_click_interval");
            ad_click_interval = Integer.parseInt(totalClickInterval);
        } catch (Exception e) {
            e.printStackTrace();
            time_interval = 30000;
            ad_click_interval = 3;
        }

        // Both values are in milliseconds, so with the default an ad may show once more than 30000
        // ms have passed.
        if ((currentTime - last_time_to_view) > time_interval) {
            return true;
        }
        // The check is an exact match, not at least, and the count grows only through
        // increaseClick.
        if (click_count == ad_click_interval) {
            return true;
        }
        return false;
    }

    /**
     * Called when an ad is displayed: it restarts the time window and clears the count.
     */
    public static void resetAdClick() {
        click_count = 0;
        last_time_to_view = Calendar.getInstance().getTimeInMillis();
    }

    public static void increaseClick() {
        click_count++;
    }

    public static void clearOldValue() {
        last_time_to_view = 0;
        click_count = 0;
    }

    /**
     * Also resets the shared throttle. Dropping the ad object makes the next loadAd build a new
     * one.
     */
    public void clearObjects() {
        clearOldValue();
        mInterstitialAd = null;
    }

    /**
     * The ad is destroyed only when the shared reference is still set, and the next call to the
     * Activity overload creates a fresh instance.
     */
    public void destroyAll() {
        if (interstitialFbAdsCustom != null) {
            interstitialFbAdsCustom = null;
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
                AdsDisplayed = false;
            }
        }
    }

    /**
     * Optional second listener, told only that the ad flow ended.
     */
    public interface InterStitialAdCloseListner {
        public void onAdClosed();
    }


    /**
     * Main event sink; onAdCloseAndRedirect receives the values given to showInterstitial.
     */
    public interface InterStitialListner {
        public void onAdClosed();

        public void onAdOpened();

        public void onAdLoaded();

        void onAdFailedToLoad(int errorCode);

        public void onAdCloseAndRedirect(Intent intent, int operationId, boolean needToFinishAct, Activity activity);
    }
}
