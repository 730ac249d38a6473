package app.com.StatusSaver.AppReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;

public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("service ", "onReceive :::::::::::::::::::: call:1:" + intent.getAction());
        // A user-present broadcast starts the watcher, and screen-off stops it; any other action
        // is only logged above.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            Common.startWatcherService(context);
        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            // The null check means screen-off does nothing when no service instance is available.
            if(AppWatcherService.getInstance() != null){
                AppWatcherService.getInstance().stopSelf();
            }
        }
    }

}
