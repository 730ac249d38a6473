/*
 * Puts the service in the foreground with an ongoing notification and then adds one clipboard
 * listener. Each clipboard change reads the first clip item's text and sends links to the
 * downloader. onDestroy removes the listener again. The stop action can arrive as an intent to
 * this service, or through the notification's Stop button, which broadcasts to Receiver.
 */
package app.com.StatusSaver.AppService;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.com.StatusSaver.Ui.DownloadVideoActivity;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.downloaderTask.Receiver;
import app.com.StatusSaver.downloaderTask.downloadVideo;
import app.com.myapp.R;

/**
 * Auto download: a foreground service, started by DownloadVideoActivity with
 * AppConstant.STARTFOREGROUND_ACTION, that watches the clipboard and hands every copied link
 * ("http" in it) to downloadVideo.Start(this, link, true). It ends on stopService or on
 * AppConstant.STOPFOREGROUND_ACTION.
 */
public class ClipboardMonitor extends Service {

    /**
     * Every start reuses this id, so repeated starts replace the same notification instead of
     * adding a second one.
     */
    private static final int NOTIFY_ID = 1001;
    /**
     * Null until the first start command and again after onDestroy; it also marks whether the
     * listener is registered, so repeated starts never add it twice.
     */
    private ClipboardManager clipboardManager;

    /**
     * One final instance, so that removePrimaryClipChangedListener in onDestroy matches the object
     * that was added.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            try {
                ClipData clip = clipboardManager.getPrimaryClip();
                // Only the first item is read; an empty clip, or an item with no text such as a
                // URI-only clip, ends here.
                if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null)
                    return;
                String link = clip.getItemAt(0).getText().toString();
                if (!link.equals("") && link.contains("http")) {
                    Log.i("ClipboardMonitor", "Copied link : " + link);
                    downloadVideo.Start(ClipboardMonitor.this, link, true);
                }
            } catch (Exception e) {
                // Swallowed so that a failing read or download start doesn't break the listener
                // for later copies.
                e.printStackTrace();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart delivers, is treated as an ordinary start.
        if (intent != null && AppConstant.STOPFOREGROUND_ACTION.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            // Not sticky, so the system does not bring the service back after this deliberate
            // stop.
            return START_NOT_STICKY;
        }
        // Runs on every start other than stop, so a sticky restart also returns to the foreground.
        startForeground(NOTIFY_ID, buildNotification());
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        }
        // If the service is killed, the system recreates it and calls here with a null intent,
        // which reaches the foreground path above.
        return START_STICKY;
    }

    /**
     * On the channel DownloadVideoActivity creates ("<package>-<app_name>"); a tap opens the
     * downloader, "Stop" goes to Receiver.
     */
    private android.app.Notification buildNotification() {
        // Must match the channel id exactly; for example, package "x.y" with app_name "Saver"
        // gives "x.y-Saver".
        String channelId = getPackageName() + "-" + getString(R.string.app_name);
        PendingIntent openIntent = PendingIntent.getActivity(this, 0, new Intent(this, DownloadVideoActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Both use request code 0 without clashing, because one is an activity PendingIntent and
        // the other a broadcast; FLAG_IMMUTABLE is needed on recent Android.
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, Receiver.class).setAction(AppConstant.STOPFOREGROUND_ACTION), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_small_)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.dl_auto_download_on))
                .setContentIntent(openIntent)
                .addAction(0, getString(R.string.dl_stop), stopIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        if (clipboardManager != null) {
            // Without this, the listener would stay registered after the service is destroyed and
            // would keep starting downloads.
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
            clipboardManager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
