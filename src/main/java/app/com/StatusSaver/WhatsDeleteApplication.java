package app.com.StatusSaver;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.WebView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Utils.Log;
import app.interstitial.winsofttech.AudienceNetworkInitializeHelper;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;

import com.facebook.ads.AdSettings;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class WhatsDeleteApplication extends Application {

    /**
     * Set at the start of onCreate and null before it, which is why the static rating helpers
     * check it for null.
     */
    public static WhatsDeleteApplication instance;
    public static String CHANNEL_ID = "WhatsAppStatus";
    public static String NEW_STATUS_CHANNEL_ID = "New Status";
    public static boolean isAppRunning = false;

    /**
     * Shared by static access; setSelectedItemList replaces it with a copy.
     */
    public static ArrayList<ImgPkg> selectedItemList;
    public int ratingCounter;
    public static String initStatus;
    public FirebaseAnalytics mFirebaseAnalytics;
    public boolean displayRated;
    /**
     * The number of increaseRatingCounter calls after which isRatingShow may return true.
     */
    private int MAX_RATING_COUNT = 3;

    /**
     * Creates the analytics instance on first use if onCreate hasn't. Any exception is printed and
     * null is returned.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        try {
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFirebaseAnalytics;
    }

    /**
     * Clears the old list first, which also empties it for anyone still holding it, then stores a
     * copy of the argument. The stored list passed back in is copied as it is, not cleared.
     */
    public static void setSelectedItemList(ArrayList<ImgPkg> selectedItems) {
        if (selectedItemList != null && selectedItemList != selectedItems) {
            selectedItemList.clear();
        }
        // A null argument makes the copy constructor throw NullPointerException after the old list
        // has already been cleared.
        selectedItemList = new ArrayList<>(selectedItems);
    }

    public static WhatsDeleteApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {

        // Assigned first so that code run later in onCreate, such as view holders using
        // getApplication, sees a non-null instance.
        instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        try {
            // From Android P, each process other than the main one (whose process name differs
            // from the package name) gets its own WebView data directory suffix. Exceptions here
            // are logged and startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(WhatsDeleteApplication.this);
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }


        AudienceNetworkInitializeHelper.initialize(this);

        // Channels exist only from O on. Creating a channel with an existing id on each start
        // keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "WhatsAppStatusDownload";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "New Status Download";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NEW_STATUS_CHANNEL_ID, name, importance);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        // An empty VM policy replaces any existing one, so no VM-level StrictMode checks run in
        // this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The test device is registered only when Log.IS_DEBUG is set.
        if (Log.IS_DEBUG) {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        }

        CustomNativeAdsManager.getInstance(this);

        // Flurry logs verbosely only in debug builds.
        new FlurryAgent.Builder()
                .withLogEnabled(Log.IS_DEBUG)
                .withLogLevel(android.util.Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY");

        super.onCreate();
    }

    /**
     * @param context the context used to look up the running processes
     * @return the name of the current process, null in case of error
     */
    public static String getProcessName(Context context) {
        // Returns null for a null context, after a caught exception, or when no running process
        // matches this pid.
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The current process is found by matching its pid against the running app processes.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
        return null;
    }

    /**
     * Returns true at most once per reset. It needs the counter at MAX_RATING_COUNT or more and
     * displayRated false, then sets displayRated and zeroes the counter. For example, after three
     * increaseRatingCounter calls the first call returns true, and later calls return false until
     * resetRatingValue clears displayRated.
     */
    public static boolean isRatingShow() {
        if (instance != null) {
            Log.i("isRatingShow", "" + instance.ratingCounter);
            if ((instance.ratingCounter >= instance.MAX_RATING_COUNT) && !instance.displayRated) {
                instance.displayRated = true;
                instance.ratingCounter = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until onCreate has set the instance.
     */
    public static void increaseRatingCounter() {
        if (instance != null) {
            instance.ratingCounter++;
        }
    }

    /**
     * Re-arms isRatingShow by zeroing the counter and clearing displayRated.
     */
    public static void resetRatingValue() {
        if (instance != null) {
            instance.ratingCounter = 0;
            instance.displayRated = false;
        }
    }

}
