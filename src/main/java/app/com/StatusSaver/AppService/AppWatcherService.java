package app.com.StatusSaver.AppService;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppReceivers.UserPresentReceiver;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;

/**
 * The instant status saver's watcher. Started by Common.startWatcherService (splash, boot, unlock)
 * and stopped on screen-off or from the settings. While it runs, WhatsApp's status folder (the
 * "status_folder" preference) is watched with a UsageFileObserver that hands its events to
 * queueEvent.
 */
public class AppWatcherService extends FileObserverService {

    public static final String PKG_WHATS_APP = "com.whatsapp";
    public static final String PKG_WHATS_BUSINESS_APP = "com.whatsapp.w4b";

    private static AppWatcherService instance;
    /**
     * UserPresentReceiver is registered on the application context, not on the service, so that
     * unlock still reaches it after screen-off has stopped the service.
     */
    private static Context receiverContext;
    private UsageFileObserver statusObserver;

    public static AppWatcherService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (receiverContext != getApplicationContext()) {
            receiverContext = getApplicationContext();
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                receiverContext.registerReceiver(new UserPresentReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                receiverContext.registerReceiver(new UserPresentReceiver(), filter);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (statusObserver == null) {
            String folderPath = SharedPreferenceManagerFile.getInstance(this).getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
            if (Common.isEmpty(folderPath)) {
                Common.getWhatsAppPath(this);
                folderPath = SharedPreferenceManagerFile.getInstance(this).getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
            }
            if (!Common.isEmpty(folderPath)) {
                statusObserver = new UsageFileObserver(folderPath, STATUS_EVENTS, this);
                statusObserver.startWatching();
                Log.i("AppWatcherService", "watching :: " + folderPath);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (statusObserver != null) {
            statusObserver.stopWatching();
            statusObserver = null;
        }
        instance = null;
        super.onDestroy();
    }
}
