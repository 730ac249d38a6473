/*
 * Passes every broadcast it receives to the AppAlarmReceiverCode instance for that context, which
 * does the actual handling. ACTION and CHECK_IN_NOTIFICATION_ID are public constants kept here.
 */
package app.com.StatusSaver.AppReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.com.StatusSaver.AppManagers.AppAlarmReceiverCode;

public class AppAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION = "Action";
    public static final int CHECK_IN_NOTIFICATION_ID = 999;
    private static final String TAG = "AppAlarmReceiver";

    private Context context;

    @Override
    public void onReceive(Context context, final Intent intent) {
        this.context = context;
        AppAlarmReceiverCode.getInstance(context).onReceive(context, intent);
    }

}
