/*
 * Builds one broadcast PendingIntent per action, aimed at ReminderAlarmReceiver, and uses it both
 * to set a repeating alarm and to cancel one. As a result, set and remove calls with the same
 * action always address the same alarm.
 */
package com.beldevio.flashlight.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.beldevio.flashlight.receivers.ReminderAlarmReceiver;

/**
 * Schedules the reminder broadcasts to ReminderAlarmReceiver. Alarms differ by action
 * ("UnreadMsg", "Mscl"), so each action has its own alarm and removing one leaves the other.
 */
public class AppAlarmManager {

    /**
     * Request code 0 is shared, so only the action tells these PendingIntents apart.
     * FLAG_UPDATE_CURRENT reuses an existing one rather than making a second.
     */
    private static PendingIntent getAlarmOperation(Context context, String action) {
        Intent intent = new Intent(context.getApplicationContext(), ReminderAlarmReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setRepeatingAlarm(Context context, String action, long startTime, long intervalTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads startTime as wall-clock milliseconds and wakes the device; setting the
        // same action again replaces its earlier alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalTime, getAlarmOperation(context, action));
    }

    public static void removeAlarm(Context context, String action) {
        PendingIntent pending = getAlarmOperation(context, action);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);
        // Cancelling the PendingIntent as well drops it from the system, so a later get creates it
        // anew.
        pending.cancel();
    }
}
