/*
 * Detects usage-access permission by querying UsageStatsManager for daily stats over the last 1000
 * seconds and treating an empty result as no permission. isPermissionGranted also opens a dialog
 * leading to the usage-access settings screen. The static alertDialog keeps a second dialog from
 * opening while one is showing. isPermissionGrantedConditionCheck runs the same check with no UI.
 * On API 20 and below, both return true without checking.
 */
package app.com.StatusSaver.AppManagers;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.com.myapp.R;

import java.util.List;

public class CheckAppListPermission {

    /**
     * Passed to startActivityForResult, so the calling Activity sees this code in onActivityResult
     * when the user returns from settings.
     */
    public static int REQUEST_CODE_USAGE_ACCESS = 999;

    /**
     * Shared across calls. When it is null or not showing, a new dialog may be built, and both
     * buttons reset it to null.
     */
    public static AlertDialog alertDialog = null;

    public static boolean isPermissionGranted(final Activity ctx, String appName) {

        boolean usagePermitted = true;
        int androidVersion = Build.VERSION.SDK_INT;
        // UsageStatsManager exists from API 21, one above KITKAT_WATCH.
        if (androidVersion > Build.VERSION_CODES.KITKAT_WATCH) {
            UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is 1000 * 1000 = 1,000,000 ms, about 16.7 minutes back, and the product
            // fits in an int.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList.size() > 0) {
                usagePermitted = true;
            } else {
                usagePermitted = false;
            }

            // Shows a dialog only when permission is missing and no earlier dialog is still on
            // screen.
            if (!usagePermitted && (alertDialog == null || (alertDialog != null && !alertDialog.isShowing()))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setPositiveButton("Allow Permission", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        ctx.startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS);
                        alertDialog = null;
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        alertDialog = null;
                    }
                });
                String message = "To Use Instant Status feature, Please Turn 'ON' App Usage Permission for '" + appName + "'";

                alertDialog = builder.create();
                alertDialog.setTitle("Allow Permission To Use Instant Function");
                alertDialog.setMessage(message);
                // Buttons are only available from getButton once the dialog is shown, so they are
                // recoloured in onShow.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog shownDialog = (AlertDialog) dialog;
                        Button cancel = shownDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button yes = shownDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        yes.setTextColor(ctx.getResources().getColor(R.color.colorPrimary_green));
                        cancel.setTextColor(ctx.getResources().getColor(R.color.red));
                        cancel.invalidate();
                        yes.invalidate();
                    }
                });
                alertDialog.show();
            }
        }
        // Returns at once, so granting the permission from the dialog doesn't change this call's
        // result.
        return (usagePermitted);
    }

    /**
     * Same check as isPermissionGranted, but it needs only a Context and never shows UI.
     */
    public static boolean isPermissionGrantedConditionCheck(Context context) {
        boolean usagePermitted = true;
        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion > Build.VERSION_CODES.KITKAT_WATCH) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList.size() > 0) {
                usagePermitted = true;
            } else {
                usagePermitted = false;
            }
        }
        return (usagePermitted);
    }
}
