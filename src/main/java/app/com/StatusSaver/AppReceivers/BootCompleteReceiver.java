/*
 * Starts the watcher service through Common.startWatcherService whenever this receiver gets a
 * broadcast, logging each call; the intent's action is never checked.
 */
package app.com.StatusSaver.AppReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("service ", "service :::::::::::::::::::: BootCompleteReceiver receiver call");

        Common.startWatcherService(context);

    }
}
