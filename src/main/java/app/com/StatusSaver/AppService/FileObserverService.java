package app.com.StatusSaver.AppService;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Ui.InstantSaverListDialog1;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The service that UsageFileObserver hands its events to. A new status file (an image or .mp4
 * written or moved into the watched folder) is queued, and the "New Status" notification is posted
 * when the IS_ENABLE_NEW_STATUS_NOTI preference is not "0". A tap on it opens
 * InstantSaverListDialog1, which lists the queue. AppWatcherService is the running one.
 */
public abstract class FileObserverService extends Service {

    public static final int STATUS_EVENTS = FileObserver.CREATE | FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO;
    public static final int NEW_STATUS_NOTIFICATION_ID = 1101;

    /**
     * Paths of the new status files, in the order they were seen. Events come on the observer's
     * thread, so every use locks it.
     */
    private static final LinkedHashSet<String> newStatusQueue = new LinkedHashSet<>();

    public void queueEvent(String fullPath, int event, UsageFileObserver observer) {
        if ((event & STATUS_EVENTS) == 0) {
            return;
        }
        if (!(Common.isImageFile(fullPath) || fullPath.endsWith(".mp4"))) {
            return;
        }
        boolean isNew;
        synchronized (newStatusQueue) {
            isNew = newStatusQueue.add(fullPath);
        }
        Log.i("FileObserverService", "queueEvent :: " + fullPath + " new:" + isNew);
        if (isNew && !"0".equals(SharedPreferenceManagerFile.getInstance(this).getFromSharedPreference(SharedPreferenceManagerFile.IS_ENABLE_NEW_STATUS))) {
            showNewStatusNotification();
        }
    }

    /**
     * The queued files that still exist; files that are gone are dropped from the queue.
     */
    public static ArrayList<File> getNewStatusFiles() {
        ArrayList<File> files = new ArrayList<>();
        synchronized (newStatusQueue) {
            for (String path : new ArrayList<>(newStatusQueue)) {
                File file = new File(path);
                if (file.exists()) {
                    files.add(file);
                } else {
                    newStatusQueue.remove(path);
                }
            }
        }
        return files;
    }

    private void showNewStatusNotification() {
        int count;
        synchronized (newStatusQueue) {
            count = newStatusQueue.size();
        }
        Intent intent = new Intent(this, InstantSaverListDialog1.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NEW_STATUS_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, WhatsDeleteApplication.NEW_STATUS_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_wa_status_notification)
                .setContentTitle("New Status")
                .setContentText(count + " new status available. Tap to save.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(this).notify(NEW_STATUS_NOTIFICATION_ID, builder.build());
    }
}
