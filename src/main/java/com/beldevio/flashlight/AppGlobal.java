/*
 * Application class that keeps process-wide flags and helpers shared by the app's screens and
 * services. At start-up it reads the "BetteryAlert" preference and, when it is "1", restarts the
 * battery monitoring service. The static flags for app-open, call pick-up, flash service state and
 * the last battery percentage have plain accessors, and any component can read and write them.
 * Static helpers check whether a package is installed and whether a connected network exists.
 */
package com.beldevio.flashlight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import com.beldevio.flashlight.services.BetteryCheckService;
import com.winsofttech.ucunionsdk.UcUnionAdSdkApplicationClass;

public class AppGlobal extends UcUnionAdSdkApplicationClass {

    public static final String TAG = "AppGlobal";
    /**
     * Static, so they live for the process and are shared by every component. The default values
     * return after the process restarts.
     */
    public static boolean mbIsCallPickUp = false;
    public static boolean mbIsAppOpen = false;
    public static boolean mbIsFlashServiceStarted = false;
    public static int oldPercentage = 0;
    /**
     * Null until setTitleBarFont is called. getTitleBarFont does not load it on demand.
     */
    private Typeface moTitleBarFont;




    @Override
    public void onCreate() {
        super.onCreate();
    // Only the exact value "1" enables the service. A missing key gives null, which is skipped.
    String bettery =    new SharedPreferenceManagerFile(this).getFromSharedPreference("BetteryAlert");
    if (bettery!=null&&bettery.equals("1")){
        Intent loBatteryService = new Intent(this, BetteryCheckService.class);
        try{
            // Stopping before starting means a service left running is restarted rather than kept
            // as is. Exceptions from the stop are ignored, so the start always runs.
            stopService(loBatteryService);
        }catch (Exception e){}

        startService(loBatteryService);
    }

    }

    public static int getOldPercentage() {
        return oldPercentage;
    }

    public static void setOldPercentage(int oldPercentage) {
        AppGlobal.oldPercentage = oldPercentage;
    }


    public static boolean isAppOpen() {
        return mbIsAppOpen;
    }

    public static void setAppOpen(boolean fbValue) {
        AppGlobal.mbIsAppOpen = fbValue;
    }

    public static boolean isCallPickUp() {
        return mbIsCallPickUp;
    }

    public static void setCallPickUp(boolean fbValue) {
        AppGlobal.mbIsCallPickUp = fbValue;
    }

    public static boolean isFlashServiceStarted() {
        return mbIsFlashServiceStarted;
    }

    public static void setFlashServiceStarted(boolean fbIsFlashServiceStarted) {
        AppGlobal.mbIsFlashServiceStarted = fbIsFlashServiceStarted;
    }

    public void setTitleBarFont() {
        moTitleBarFont = Typeface.createFromAsset(getAssets(), "ArnoPro-Regular.otf");
    }

    public Typeface getTitleBarFont() {
        return moTitleBarFont;
    }

    /**
     * Check if Application is Installed or Not
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        // NameNotFoundException is the only result treated as not
        // installed.
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Check Internet Connection
     */
    public static boolean isInternetAvailable(Context foContext) {
        // Returns true only when an active network exists and reports both available and
        // connected. With no active network, getActiveNetworkInfo gives null and the result is
        // false.
        ConnectivityManager loCn = (ConnectivityManager) foContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo loNetInfo = loCn.getActiveNetworkInfo();
        if (loNetInfo != null && loNetInfo.isAvailable()
                && loNetInfo.isConnected()) {
            return true;
        }
        return false;
    }


}
