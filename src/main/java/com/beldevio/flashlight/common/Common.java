/*
 * Static helpers for the flashlight app. They check the install source, the camera flash and
 * installed packages through PackageManager, share the store link, and log Firebase Analytics
 * events; shareApp uses isPackageInstalled to choose WhatsApp.
 */
package com.beldevio.flashlight.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Common {

    /**
     * True when the Play Store installed this app; sideloaded and other stores' installs are false.
     */
    public static boolean isInstallFromPlayStore(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // com.android.vending is the Play Store's package. A null installer, as for an adb
            // install, compares false here.
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            // Any failure during the lookup counts as not from the Play Store.
            return false;
        }
    }

    public static boolean hasFlashLight(Context context) {
        // Reflects the device's feature list, not whether the flash is free or working right now.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for minimal info; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the app's store link, to WhatsApp when it is installed, otherwise to any app the user
     * picks.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (isPackageInstalled(context, "com.whatsapp")) {
            // With the package set, the chooser offers WhatsApp alone.
            intent.setPackage("com.whatsapp");
        }
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.beldevio.flashlight\n" +
                "Download this app once and give feedback to developer.");
        Intent chooser = Intent.createChooser(intent, "Share with");
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void sendFirebaseEvent(Context context, Bundle params, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }
}
