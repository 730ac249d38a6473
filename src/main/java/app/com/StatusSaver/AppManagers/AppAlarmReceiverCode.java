/*
 * Handles a fired alarm by reading the "bundle" extra that AppAlarmManager.getAlarmOperation
 * packed. An image payload ("post") is decoded from its local thumbnail, shown as a notification
 * with its message, and then its local thumbnail file is deleted. A text payload ("post_str") is
 * shown as a text-only notification. Both paths send a "received" event and an internet-status
 * event tagged with the payload's postfix. Each call runs inside a static lock while holding a
 * partial wake lock.
 */
package app.com.StatusSaver.AppManagers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppReceivers.AppAlarmReceiver;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.EventManager;
import app.com.StatusSaver.gcm.MyFirebaseMessagingService;

import java.io.File;
import java.io.FileInputStream;

public class AppAlarmReceiverCode {

    /**
     * Lazily created by getInstance; it keeps the Context from the first call and later contexts
     * are ignored.
     */
    private static AppAlarmReceiverCode instance;
    Context moContext;
    Handler handler = new Handler();
    private Context context;
    /**
     * Static, so onReceive calls are serialized across all instances, not only the singleton.
     */
    public static Object lock = new Object();

    public AppAlarmReceiverCode(Context moContext) {
        this.moContext = moContext;
    }

    public static AppAlarmReceiverCode getInstance(Context context) {
        if (instance == null) {
            instance = new AppAlarmReceiverCode(context);
        }
        return instance;
    }

    /**
     * Cancels the notification posted under AppAlarmReceiver.CHECK_IN_NOTIFICATION_ID.
     */
    public static void removeCheckInNotification(Context context) {
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancel(AppAlarmReceiver.CHECK_IN_NOTIFICATION_ID);
    }


    public void onReceive(Context context, Intent intent) {
        synchronized (lock) {
            this.context = context;
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running while the notification is built, and it
            // is released at the end of the block.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Loneworker - PARTIAL WAKE LOCK");
            wakeLock.acquire();
            Log.i("AppAlarmReceiver", "Alarm Received. Action: 0 " + intent.getAction());
            Log.i("AppAlarmReceiver", "::::::::::: Alarm Received0");
            intent.getAction();

            String postfix = "";
            // Without a "bundle" extra, only the log lines run and no notification is shown.
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("bundle")) {
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle.containsKey("post")) {
                    ImgPkg imgPost = (ImgPkg) bundle.getSerializable("post");
                    // The thumbnail is decoded before the file is deleted further down. getBitmap
                    // yields null if the file can't be read.
                    Bitmap bitmap = getBitmap(imgPost.getImgPathThumbnail());

                    // The postfix comes from the item's from/to time, and null or empty becomes
                    // "".
                    postfix = imgPost.getFrom_to_time();
                    if (TextUtils.isEmpty(postfix)) {
                        postfix = "";
                    }
                    EventManager.sendEvent(EventManager.LBL_PUSH + Common.getPostfixStringForEvent(postfix), EventManager.ATR_KEY_TIME_PUSH, EventManager.ATR_VALUE_TIME_PUSH_RECEIVED);
                    MyFirebaseMessagingService.displayNotification(context, imgPost, bitmap, imgPost.getNotification_msg());

                    try {
                        String imgPath = imgPost.getImgPathThumbnail();
                        // Paths containing "http" are treated as remote and never deleted; only
                        // existing local files are removed.
                        if (!TextUtils.isEmpty(imgPath) && !imgPath.contains("http")) {
                            File file = new File(imgPath);
                            if (file.exists()) {
                                android.util.Log.i("dst", ":::::;;;;; Deleted After Alarm Noti : " + imgPath);
                                new File(imgPath).delete();
                            }
                        }
                    } catch (Exception e) {
                        // A failed delete is only printed, so the internet-status event below
                        // still runs.
                        e.printStackTrace();
                    }
                } else if (bundle.containsKey("post_str")) {
                    String quote = bundle.getString("post_str");
                    if (!TextUtils.isEmpty(quote)) {

                        // The postfix key is present only when the alarm was scheduled with a
                        // non-empty postfix.
                        if (bundle.containsKey("postfix")) {
                            postfix = bundle.getString("postfix");
                        }
                        EventManager.sendEvent(EventManager.LBL_PUSH + Common.getPostfixStringForEvent(postfix), EventManager.ATR_KEY_TIME_PUSH, EventManager.ATR_VALUE_TIME_PUSH_RECEIVED);
                        MyFirebaseMessagingService.displayNotification(context, null, null, quote);
                    }
                }
                // This runs for both payload kinds, and also for a bundle with neither key, in
                // which case the postfix is "".
                boolean isInternet = Common.isInternetAvailable(context);
                EventManager.sendEvent(EventManager.LBL_PUSH + Common.getPostfixStringForEvent(postfix), EventManager.ATR_KEY_LOCAL_PUSH_INTERNET_STATUS, isInternet ? "Connected" : "Not Connected");
            }


            Log.i("AppAlarmReceiver", "Alarm Received. Action: 9");
            wakeLock.release();
        }
    }

    /**
     * Decodes to ARGB_8888. Any exception, such as a missing file or null path, is caught and
     * gives null. Try-with-resources closes the stream even when decoding fails.
     */
    public Bitmap getBitmap(String imgPathThumbnail) {
        try {
            File f = new File(imgPathThumbnail);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
