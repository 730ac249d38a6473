/*
 * Turns each reminder alarm into a count from a content provider query, then fires the chosen
 * alerts once for that alarm. Keys built from the action decide which of flash, vibration and tone
 * go off. The flash path shares AppGlobal's started flag with the other flash triggers.
 */
package com.beldevio.flashlight.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Telephony;

import com.beldevio.flashlight.AppGlobal;
import com.beldevio.flashlight.common.Common;
import com.beldevio.flashlight.services.SMSFlashService;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;

/**
 * Receives the reminder alarms Settings schedules: "UnreadMsg" checks for unread SMS, "Mscl" for
 * new missed calls. When there are any, it alerts the ways chosen for that reminder
 * ("<action>FlashAlert", "<action>VibrateAlert", "<action>ToneAlert" = "1"). Without permission to
 * read them, nothing counts as unread.
 */
public class ReminderAlarmReceiver extends BroadcastReceiver {

    /**
     * Both values are milliseconds; TONE_TIME also sets when the tone generator is released.
     */
    private static final int VIBRATE_TIME = 500;
    private static final int TONE_TIME = 600;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int count;
        if ("UnreadMsg".equals(action)) {
            // Unread SMS means inbox rows whose read column is 0.
            count = count(context, Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.READ + " = ?", "0");
        } else if ("Mscl".equals(action)) {
            // Counts missed calls the user has not yet seen: type MISSED and new = 1. Calls
            // already viewed in the call log no longer count.
            count = count(context, CallLog.Calls.CONTENT_URI,
                    CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                    String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
        } else {
            // Any other action, including null, does nothing.
            return;
        }
        // With nothing pending, the alarm stays silent.
        if (count == 0) {
            return;
        }

        SharedPreferenceManagerFile sharedPreferenceManager = new SharedPreferenceManagerFile(context);
        // Same rules as SmsReceiver: one flash service at a time, and not while the app is open.
        if ("1".equals(sharedPreferenceManager.getFromSharedPreference(action + "FlashAlert"))
                && Common.hasFlashLight(context) && !AppGlobal.isAppOpen() && !AppGlobal.isFlashServiceStarted()) {
            // The flag is set before the service starts, so another alarm arriving meanwhile sees
            // it and does not start a second one.
            AppGlobal.setFlashServiceStarted(true);
            context.startService(new Intent(context, SMSFlashService.class));
        }
        if ("1".equals(sharedPreferenceManager.getFromSharedPreference(action + "VibrateAlert"))) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // This overload of vibrate takes a duration in milliseconds.
            vibrator.vibrate(VIBRATE_TIME);
        }
        if ("1".equals(sharedPreferenceManager.getFromSharedPreference(action + "ToneAlert"))) {
            playTone();
        }
    }

    private int count(Context context, Uri uri, String selection, String... selectionArgs) {
        // try-with-resources closes the cursor even when the query throws, and it accepts the null
        // a provider may return. The rows are fetched only for their count.
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            return 0;
        }
    }

    private void playTone() {
        try {
            final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, TONE_TIME);
            // startTone stops by itself after TONE_TIME. The generator is released 100 ms later,
            // at 700 ms, through the main looper, so the release still runs after onReceive
            // returns.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toneGenerator.release();
                }
            }, TONE_TIME + 100);
        } catch (RuntimeException e) {
            // No audio output for the tone.
        }
    }
}
