package com.beldevio.flashlight.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.beldevio.flashlight.AppGlobal;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;

/**
 * Watches the battery level while "BetteryAlert" is "1" and posts one low-battery notification
 * when the level falls to "BetteryPer" or below. AppGlobal's old percentage is the last level
 * seen, so the alert comes again only after the level has been above the threshold. When the
 * alert is switched off in Settings the service stops itself at the next level change.
 */
public class BetteryCheckService extends Service {

    private static final String CHANNEL_ID = "flash_battery_alert";
    private static final int NOTIFICATION_ID = 7301;

    private BroadcastReceiver batteryReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (getThreshold() < 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    if (level >= 0 && scale > 0) {
                        checkLevel(level * 100 / scale);
                    }
                }
            };
            // ACTION_BATTERY_CHANGED is sticky: the current level arrives at once.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        return START_STICKY;
    }

    /**
     * The saved percentage, or -1 when the alert is off.
     */
    private int getThreshold() {
        SharedPreferenceManagerFile loSharedPreference = new SharedPreferenceManagerFile(this);
        String bettery = loSharedPreference.getFromSharedPreference("BetteryAlert");
        String betteryPer = loSharedPreference.getFromSharedPreference("BetteryPer");
        if (bettery == null || !bettery.equals("1") || TextUtils.isEmpty(betteryPer)) {
            return -1;
        }
        return Integer.parseInt(betteryPer);
    }

    private void checkLevel(int percentage) {
        int threshold = getThreshold();
        if (threshold < 0) {
            stopSelf();
            return;
        }
        int oldPercentage = AppGlobal.getOldPercentage();
        // 0 means no level seen yet in this process.
        if (percentage <= threshold && (oldPercentage == 0 || oldPercentage > threshold)) {
            showAlert(percentage);
        }
        AppGlobal.setOldPercentage(percentage);
    }

    private void showAlert(int percentage) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Low battery alert",
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this).setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setSmallIcon(android.R.drawable.ic_lock_idle_low_battery)
                .setContentTitle("Low battery")
                .setContentText("Battery is at " + percentage + "%. Please charge your phone.")
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        super.onDestroy();
    }
}
