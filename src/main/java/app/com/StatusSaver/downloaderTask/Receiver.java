package app.com.StatusSaver.downloaderTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.com.StatusSaver.AppService.ClipboardMonitor;
import app.com.StatusSaver.Utils.AppConstant;

/**
 * Takes the actions of the auto-download notification: the stop action turns auto download off
 * (the "csRunning" flag DownloadVideoActivity reads) and stops ClipboardMonitor.
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConstant.STOPFOREGROUND_ACTION.equals(intent.getAction())) {
            context.getSharedPreferences("tikVideoDownloader", 0).edit().putBoolean("csRunning", false).commit();
            context.stopService(new Intent(context, ClipboardMonitor.class));
        }
    }
}
