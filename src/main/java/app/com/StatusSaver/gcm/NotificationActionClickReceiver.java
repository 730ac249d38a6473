/*
 * Handles a notification action broadcast by clearing the app's notifications and opening
 * DeepLinkActivity with the intent's "bundle" extra passed on unchanged.
 */
package app.com.StatusSaver.gcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.com.StatusSaver.Ui.DeepLinkActivity;

public class NotificationActionClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        try {
            int notificationId = intent.getIntExtra("notificationId", 0);
            if (notificationId > -1) {
                notificationManager.cancel(notificationId);
            }
            Bundle bundle = intent.getBundleExtra("bundle");
            Intent deepLinkIntent = new Intent(context, DeepLinkActivity.class);
            deepLinkIntent.putExtra("bundle", bundle);
            // NEW_TASK is required because a BroadcastReceiver context has no activity task to
            // start the activity in.
            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(deepLinkIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
