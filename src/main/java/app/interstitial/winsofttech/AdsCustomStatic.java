/*
 * Shows full-screen interstitial ads between screens through one shared instance, then moves on to
 * the screen the caller asked for. loadAd requests three ad units at once and keeps each loaded ad
 * in its own field. showInterstitial shows the first one present, or redirects at once when none
 * is ready, the user is pro, or the pacing check says not yet. Pacing lives in two static fields,
 * the time the last ad opened and a count of skipped show requests, and both are reset when an ad
 * opens. Dismissing an ad or failing to show it routes back through redirectToScreen, which starts
 * the pending intent, may finish the activity, and loads again.
 */
package app.interstitial.winsofttech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.WhatsDeleteApplication;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class AdsCustomStatic {


    /**
     * Wall-clock milliseconds when an ad last opened; 0 means none has opened since start or since
     * clearOldValue, and isTimeToAdDisplay then always allows an ad.
     */
    public static long last_time_to_view = 0l;
    /**
     * Counts show requests skipped while an ad was ready; isTimeToAdDisplay compares it for
     * equality with the configured click interval, and it goes back to 0 when an ad opens.
     */
    public static int click_count = 0;
    /**
     * Created lazily by getInstance and dropped by clearObjects, so the next getInstance builds a
     * fresh instance and starts a new load.
     */
    private static AdsCustomStatic ads;
    /**
     * Per-request state set by showInterstitial and cleared by redirectToScreen once it has been
     * used.
     */
    boolean needToFinishAct = false;
    boolean needToLoadAd;

    /**
     * Activity from the latest showInterstitial or setAct call; redirectToScreen starts the intent
     * from it and does nothing with it when it is null. It is not cleared after a redirect.
     */
    private Activity act;
    private Intent redirectIntent;

    /**
     * Told once per redirect and once per failed load of any tier, so one round of three failed
     * loads gives three calls.
     */
    public InterStitialAdCloseListner interStitialAdCloseListner;
    /**
     * Private and assigned nowhere in this class, so it stays true: showAdsAndRedirect redirects
     * directly, and showAdsOnExit goes through the ad path.
     */
    private static boolean needToShowOnExit = true;

    public void setAct(Activity act) {
        this.act = act;
    }


    /**
     * Creates the shared instance on first use and starts loading only then, and only when the
     * application object exists. Later calls return the same instance without reloading.
     */
    public static AdsCustomStatic getInstance() {

        if (ads == null) {
            ads = new AdsCustomStatic();
            Log.i("Admob", "ADMOB ads: 1");
            if (WhatsDeleteApplication.getApplication() != null) {
                Log.i("Admob", "ADMOB ads: 2");
                ads.loadAd();
            }

        }
        return ads;


    }

    /**
     * Reads the stored interstitial id into adKey when the application object exists; otherwise
     * adKey stays null.
     */
    public AdsCustomStatic() {

        if (WhatsDeleteApplication.getApplication() == null) {
            return;
        }
        SharedPreferenceManagerFile oSharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(WhatsDeleteApplication.getApplication().getApplicationContext());
        adKey = oSharedPreferenceManagerFile.getFromSharedPreference("admob_interstitial_id_new");
        Log.i("Admob", "ADMOB ads: 0");
    }

    /**
     * One slot per ad tier, tried in the order high, medium, normal when showing. A slot is filled
     * by its load callback and set back to null when its ad is dismissed or fails to show, so
     * isLoaded reports only ads that can still be shown.
     */
    private InterstitialAd mInterstitialAd1High;
    private InterstitialAd mInterstitialAd1Med;
    private InterstitialAd mInterstitialAd1Norm;

    private boolean isAdLoading = false;

    /**
     * Starts three independent loads with the same request. Each success or failure reaches the
     * listeners separately, so one round can produce up to three onAdLoaded or onAdFailedToLoad
     * calls.
     */
    private void loadAd() {
        if (WhatsDeleteApplication.getApplication() == null) {
            return;
        }
        final Context context = WhatsDeleteApplication.getApplication().getApplicationContext();

        Log.i("Admob", "ADMOB ads: 4");
        // Returns without loading when ads are stopped globally or the user is pro, leaving any
        // filled slots as they are.
        if (app.com.StatusSaver.Utils.Log.NEED_TO_STOP_ADS) return;

        if (Common.isProUser(WhatsDeleteApplication.getApplication())) return;

        SharedPreferenceManagerFile oSharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(context);

        // Loads only when ad_disable holds a non-empty value other than "1"; an empty or missing
        // value counts as disabled.
        String ad_disable = oSharedPreferenceManagerFile.getFromSharedPreference("ad_disable");
        if (Common.isEmpty(ad_disable) || ad_disable.equals("1")) {
            return;
        }


        // Attaches Facebook mediation extras with native banner set to the request shared by all
        // three loads.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().setNativeBanner(true).build())

                .build();
        adKey = oSharedPreferenceManagerFile.getFromSharedPreference("admob_interstitial_id_new");

        InterstitialAd.load(context, "YOUR_ADMOB_INTERSTITIAL_HIGH_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd1High = interstitialAd;
                        // These callbacks clear the slot before calling onAdClose, so the reload
                        // and isLoaded both see the ad as used.
                        mInterstitialAd1High.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                mInterstitialAd1High = null;
                                Log.i("admob onAdLoaded", "Admob onAdClosed");
                                onAdClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd1High = null;
                                try {
                                    Log.i("Admob", "ADMOB ads: onAdFailedToLoad:" + adError.toString());
                                } catch (Exception | Error e) {

                                }

                                onAdClose();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                onAdsOpen();
                                super.onAdShowedFullScreenContent();
                            }
                        });
                        AppConstant.sendEvent("Ads", "Admob Interstitial", "Admob Ad Load");
                        onAdLoad();
                        super.onAdLoaded(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        super.onAdFailedToLoad(loadAdError);
                        // Listeners receive ERROR_CODE_NO_FILL whatever error the load reported;
                        // the actual error appears only in the analytics event.
                        mInterstitialAd1High = null;
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            AppConstant.sendEvent("Ads", "Admob Interstitial", "AdFail : " + loadAdError.toString());
                        } catch (Exception e) {

                        } catch (Error e) {

                        }
                        onAdFail(AdRequest.ERROR_CODE_NO_FILL);
                    }
                });

        // Same flow as the high tier, but it writes only mInterstitialAd1Med.
        InterstitialAd.load(context, "YOUR_ADMOB_INTERSTITIAL_MED_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd1Med = interstitialAd;
                        mInterstitialAd1Med.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                mInterstitialAd1Med = null;
                                Log.i("admob onAdLoaded", "Admob onAdClosed");
                                onAdClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd1Med = null;
                                try {
                                    Log.i("Admob", "ADMOB ads: onAdFailedToLoad:" + adError.toString());
                                } catch (Exception | Error e) {

                                }

                                onAdClose();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                onAdsOpen();
                                super.onAdShowedFullScreenContent();
                            }
                        });
                        AppConstant.sendEvent("Ads", "Admob Interstitial", "Admob Ad Load");
                        onAdLoad();
                        super.onAdLoaded(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd1Med = null;
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            AppConstant.sendEvent("Ads", "Admob Interstitial", "AdFail : " + loadAdError.toString());
                        } catch (Exception e) {

                        } catch (Error e) {

                        }
                        onAdFail(AdRequest.ERROR_CODE_NO_FILL);
                    }
                });

        // Same flow as the high tier, but it writes only mInterstitialAd1Norm.
        InterstitialAd.load(context, "YOUR_ADMOB_INTERSTITIAL_NORM_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd1Norm = interstitialAd;
                        mInterstitialAd1Norm.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                mInterstitialAd1Norm = null;
                                Log.i("admob onAdLoaded", "Admob onAdClosed");
                                onAdClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd1Norm = null;
                                try {
                                    Log.i("Admob", "ADMOB ads: onAdFailedToLoad:" + adError.toString());
                                } catch (Exception | Error e) {

                                }

                                onAdClose();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                onAdsOpen();
                                super.onAdShowedFullScreenContent();
                            }
                        });
                        AppConstant.sendEvent("Ads", "Admob Interstitial", "Admob Ad Load");
                        onAdLoad();
                        super.onAdLoaded(interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd1Norm = null;
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            AppConstant.sendEvent("Ads", "Admob Interstitial", "AdFail : " + loadAdError.toString());
                        } catch (Exception e) {

                        } catch (Error e) {

                        }
                        onAdFail(AdRequest.ERROR_CODE_NO_FILL);
                    }
                });

    }


    /**
     * Chooses between showing an ad now and redirecting at once. Example: not pro, only a medium
     * ad loaded, last ad 40000 ms ago with the default 30000 ms interval, so the medium ad is
     * shown and the redirect waits for its dismiss or show-failure callback. adType is not used in
     * the choice.
     */
    public void showInterstitial(Activity act, Intent redirectIntent, int adType, boolean needToLoadAd, boolean needToFinishActivity) {

        // Stored before any branch because the ad callbacks call redirectToScreen later, and it
        // reads these fields.
        this.act = act;
        this.redirectIntent = redirectIntent;
        this.needToLoadAd = needToLoadAd;
        this.needToFinishAct = needToFinishActivity;


        SharedPreferenceManagerFile oSharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(act);

        if (Common.isProUser(act)) {
            redirectToScreen();
        } else if (isLoaded() && isTimeToAdDisplay()) {
            // isLoaded has just confirmed that at least one slot is set, so when the first two are
            // null the normal-tier ad is present.
            if (mInterstitialAd1High != null)
                mInterstitialAd1High.show(act);
            else if (mInterstitialAd1Med != null)
                mInterstitialAd1Med.show(act);
            else
                mInterstitialAd1Norm.show(act);
        } else {
            // A ready ad that was not shown counts as one skipped click toward the click interval;
            // when nothing is loaded the counter is left alone.
            if (isLoaded()) {
                increaseClick();
            }
            redirectToScreen();
        }
    }

    ArrayList<InterStitialListner> interStitialListners = new ArrayList<>();

    public boolean isAdsLoading() {
        return this.isAdLoading;


    }


    /**
     * Takes the ad path only when needToShowOnExit is false; otherwise it starts the intent
     * directly and finishes the activity if asked.
     */
    public static void showAdsAndRedirect(Activity act, Intent redirectIntent, int adType, boolean needToLoadAd, boolean needToFinishActivity) {
        if (!needToShowOnExit) {
            AdsCustomStatic.getInstance().showInterstitial(act, redirectIntent, adType, needToLoadAd, needToFinishActivity);
        } else {
            act.startActivity(redirectIntent);
            if (needToFinishActivity)
                act.finish();
        }
    }

    /**
     * Always takes the ad path, with no flag check.
     */
    public static void showAdsAndRedirectForSplash(Activity act, Intent redirectIntent, int adType, boolean needToLoadAd, boolean needToFinishActivity) {

        AdsCustomStatic.getInstance().showInterstitial(act, redirectIntent, adType, needToLoadAd, needToFinishActivity);

    }

    /**
     * With needToShowOnExit false it only finishes the activity and never starts the intent.
     */
    public static void showAdsOnExit(Activity act, Intent redirectIntent, int adType, boolean needToLoadAd, boolean needToFinishActivity) {
        if (needToShowOnExit)
            AdsCustomStatic.getInstance().showInterstitial(act, redirectIntent, adType, needToLoadAd, needToFinishActivity);
        else
            act.finish();

    }


    public boolean isLoadedInMobi() {
        return false;
    }

    /**
     * True when any tier holds an ad that has not yet been dismissed or failed to show.
     */
    public boolean isLoaded() {
        return (mInterstitialAd1High != null) || (mInterstitialAd1Med != null) || (mInterstitialAd1Norm != null);
    }

    private void redirectToScreen() {
        // this function will be called and screen will be redirected whenever Ad Will be closed.this function will also be called when interstitial ad will not open.
        if (interStitialAdCloseListner != null)
            interStitialAdCloseListner.onAdClosed();
        if (act != null && redirectIntent != null) {
            act.startActivity(redirectIntent);
        }
        if (act != null && needToFinishAct) {
            act.finish();
        }
        // Reloads after every redirect, including ones where no ad was shown, then clears the
        // per-request fields so a later callback cannot start the same intent again.
        loadAd();
        needToLoadAd = false;
        redirectIntent = null;
        needToFinishAct = false;

    }

    private String adKey;

    /**
     * Returns the hex MD5 of s, encoded with the platform default charset. It returns an empty
     * string if the MD5 algorithm is unavailable, and a null s throws NullPointerException.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Each byte becomes two hex digits, zero padded. For example 0x0A gives "0a" and
                // 0xFF gives "ff", so the result is always 32 characters.
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Allows an ad when none has opened yet, when more than the time interval has passed since the
     * last one, or when the skip count equals the click interval. With the defaults, 20000 ms
     * elapsed and click_count 3 allows it, but 20000 ms and click_count 4 does not, because the
     * count must match exactly.
     */
    public static boolean isTimeToAdDisplay() {
        Calendar now = Calendar.getInstance();
        long currentTimeInMillis = now.getTimeInMillis();
        long totalTimeInMilliSecond = currentTimeInMillis - last_time_to_view;
        Log.i("isTimeToAdDisplay", "ADMOB ads click_count::" + click_count + " :: Total:" + totalTimeInMilliSecond);


        if (last_time_to_view == 0) return true; // this means app is doing first time.

        int AdTimeInterval;
        int AdClickInterval;
        try {
            SharedPreferenceManagerFile oSharedPreferenceManagerFile = SharedPreferenceManagerFile.getInstance(WhatsDeleteApplication.getApplication());
            // A missing or non-numeric preference makes parseInt throw, and then both intervals
            // fall back together to 30000 ms and 3 clicks, even if only one value was bad.
            AdTimeInterval = Integer.parseInt(oSharedPreferenceManagerFile.getFromSharedPreference("ad_time_interval"));
            AdClickInterval = Integer.parseInt(oSharedPreferenceManagerFile.getFromSharedPreference("ad_click_interval"));
        } catch (Exception e) {
            e.printStackTrace();
            AdTimeInterval = 30000;
            AdClickInterval = 3;
        }

        app.com.StatusSaver.Utils.Log.i(AdsCustomStatic.class.getSimpleName(), "AdClickInterval:" + AdClickInterval + " : " + "AdTimeInterval:" + AdTimeInterval);

        if (totalTimeInMilliSecond > AdTimeInterval) {
            return true;
        } else if (click_count == AdClickInterval) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called when an ad opens, so a new pacing window starts from now with no skipped clicks.
     */
    public static void resetAdClick() {
        click_count = 0;
        Calendar now = Calendar.getInstance();
        long currentTimeInMillis = now.getTimeInMillis();
        last_time_to_view = currentTimeInMillis;
    }

    public static void increaseClick() {
        click_count = click_count + 1;
        Log.i("click_count", "Click Count: " + click_count);

    }

    /**
     * Makes the next isTimeToAdDisplay return true, because last_time_to_view is back to 0.
     */
    public static void clearOldValue() {
        last_time_to_view = 0;
        click_count = 0;
    }

    public static void clearObjects() {
        clearOldValue();
        ads = null;
    }

    /**
     * Adds the listener even if it is already present, so a duplicate receives every event twice.
     * When ads are stopped globally, every registered listener gets onAdLoaded at once, since no
     * real load will report it.
     */
    public boolean addListner(InterStitialListner listner) {
        try {
            interStitialListners.add(listner);
            if (app.com.StatusSaver.Utils.Log.NEED_TO_STOP_ADS)
                if (interStitialListners != null && interStitialListners.size() > 0) {
                    for (int i = 0; i < interStitialListners.size(); i++) {
                        interStitialListners.get(i).onAdLoaded();
                    }
                }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Removes one occurrence of the listener; an absent listener is ignored.
     */
    public void removeListner(InterStitialListner listner) {
        try {
            interStitialListners.remove(listner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs once per tier that loads successfully.
     */
    private void onAdLoad() {
        app.com.StatusSaver.Utils.Log.i("Splash Screen", "Splash Screen :::: onAdLoad Custom");


        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int i = 0; i < interStitialListners.size(); i++) {

                interStitialListners.get(i).onAdLoaded();
            }
        }
    }

    /**
     * Resets pacing before the listeners hear that the ad opened.
     */
    private void onAdsOpen() {
        resetAdClick();

        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int i = 0; i < interStitialListners.size(); i++) {
                interStitialListners.get(i).onAdOpened();
            }
        }
    }

    private void onAdClose() {
        // redirectToScreen also calls loadAd, so one close starts two rounds of three loads. The
        // close listener is notified once, inside redirectToScreen. Other listeners are told after
        // the redirect has started.
        loadAd();
        redirectToScreen();
        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int i = 0; i < interStitialListners.size(); i++) {

                interStitialListners.get(i).onAdClosed();

            }
        }
    }

    /**
     * Runs once per failed tier, so it can fire even when another tier loaded. It also tells the
     * close listener, so a waiting screen can move on.
     */
    private void onAdFail(int failCode) {
        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int i = 0; i < interStitialListners.size(); i++) {
                interStitialListners.get(i).onAdFailedToLoad(failCode);
            }
        }
        if (interStitialAdCloseListner != null) {
            interStitialAdCloseListner.onAdClosed();
        }
    }


    /**
     * Single callback that redirectToScreen and onAdFail use to say the ad flow is over for now.
     */
    public interface InterStitialAdCloseListner {
        public void onAdClosed();
    }


    /**
     * Receives every load, open, close and failure event from the three tiers; no method in this
     * class calls onAdCloseAndRedirect.
     */
    public interface InterStitialListner {
        public void onAdLoaded();

        public void onAdClosed();

        public void onAdFailedToLoad(int errorCode);

        public void onAdOpened();

        public void onAdCloseAndRedirect(Intent redirectIntent, int adType, boolean needToLoadAd, Activity act);
    }


}
