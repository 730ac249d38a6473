/*
 * Schedules, cancels and looks up alarm broadcasts to AppAlarmReceiver through AlarmManager. Every
 * PendingIntent here comes from getAlarmOperation with one fixed request code and the same
 * receiver class, so the action string is the only part of the intent that differs between alarms;
 * extras are not compared when matching. setAlarm schedules a one-shot exact alarm whose payload
 * travels in a "bundle" extra, which AppAlarmReceiverCode reads back. setRepeatingAlarm and
 * removeAlarm rebuild the intent with FLAG_CANCEL_CURRENT, and isAlarmSet tests for an existing
 * one with FLAG_NO_CREATE.
 */
package app.com.StatusSaver.AppManagers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppReceivers.AppAlarmReceiver;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.EventManager;

import java.util.Calendar;
import java.util.Date;

public class AppAlarmManager {

    private static final String TAG = "AppAlarmManager";

    public static String ACTION_APP_ALARM_NOTIFICATION = "com.wallpaper.hdwallpaper.ALARM_NOTIFICATION";
    public static String PREFIX_IMG_NOTIFICATION = "_IMG_NOTI_";
    public static String PREFIX_STRING_NOTIFICATION = "_STRING_NOTI_";
    public final static int APPLICATION_RESPONSE_CODE = 78573;

    /**
     * An ImgPkg payload goes in as a Serializable under "post". A String payload goes under
     * "post_str", and a non-empty postfix is added only in this case. Null or any other type adds
     * no bundle at all. FLAG_IMMUTABLE is OR'd into every caller's flag. With FLAG_NO_CREATE,
     * getBroadcast returns null when no matching intent exists.
     */
    public static PendingIntent getAlarmOperation(Context context, int flag, String action, Object obj, String postfix) {
        Intent intent = new Intent(context.getApplicationContext(), AppAlarmReceiver.class);
        intent.setAction(action);
        if (obj != null && obj instanceof ImgPkg) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("post", (ImgPkg) obj);
            intent.putExtra("bundle", bundle);
        } else if (obj != null && obj instanceof String) {
            Bundle bundle = new Bundle();
            bundle.putString("post_str", (String) obj);
            if (!TextUtils.isEmpty(postfix))
                bundle.putString("postfix", postfix);
            intent.putExtra("bundle", bundle);
        }
        return PendingIntent.getBroadcast(context.getApplicationContext(), APPLICATION_RESPONSE_CODE, intent, flag | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void updateAlarmTimeForNotification(Context context, String actionNotification) {
        // Returns early when a notification alarm already exists, so a running schedule is kept.
        if (isAlarmSet(context, ACTION_APP_ALARM_NOTIFICATION)) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        Date today = new Date();
        cal.setTime(today);
        // Truncates the calendar to midnight at the start of today in the default time zone, e.g.
        // 15:42:10.250 becomes 00:00:00.000.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.getTimeInMillis();
    }

    public static void setRepeatingAlarm(Context context, String action, long startTime, long intervalTime) {
        Log.i(TAG, "Repeating");
        // FLAG_CANCEL_CURRENT drops any matching pending intent and makes a fresh one with no
        // payload.
        PendingIntent pending = getAlarmOperation(context, PendingIntent.FLAG_CANCEL_CURRENT, action, null, null);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads startTime as wall-clock milliseconds and wakes the device when it
        // fires.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalTime, pending);
        Log.i(TAG, "Alarm set for " + action + " to: " + Common.getDateTimeString(startTime));
    }

    public static void setAlarm(Context context, String action, long startTime, Object object, String postfix) {
        // The "set" event is sent before scheduling, so it is logged even if scheduling then
        // throws.
        EventManager.sendEvent(EventManager.LBL_PUSH + Common.getPostfixStringForEvent(postfix), EventManager.ATR_KEY_TIME_PUSH, EventManager.ATR_VALUE_TIME_PUSH_SET);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // FLAG_UPDATE_CURRENT keeps a matching pending intent but replaces its extras with this
        // payload.
        PendingIntent pending = getAlarmOperation(context, PendingIntent.FLAG_UPDATE_CURRENT, action, object, postfix);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below KitKat, set fires at the exact time. KitKat through Lollipop need setExact for
        // that. From M on, setExactAndAllowWhileIdle also fires during Doze.
        if (currentapiVersion < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pending);
        } else if (Build.VERSION_CODES.KITKAT <= currentapiVersion && currentapiVersion < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, pending);
        } else if (currentapiVersion >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, pending);
        }
        Log.i(TAG, "Alarm set for " + action + " to: " + Common.getDateTimeString(startTime));
        Log.i(TAG, "Alarm set");
    }

    public static void removeAlarm(Context context, String action) {
        PendingIntent pending = getAlarmOperation(context, PendingIntent.FLAG_CANCEL_CURRENT, action, null, null);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);
        // Cancelling the PendingIntent itself, and not only the alarm, lets a later FLAG_NO_CREATE
        // lookup in isAlarmSet return null.
        pending.cancel();
        Log.i(TAG, action + " alarm removed.");
    }

    public static boolean isAlarmSet(Context context, String action) {
        PendingIntent pending = getAlarmOperation(context, PendingIntent.FLAG_NO_CREATE, action, null, null);
        return (pending != null);
    }
}
