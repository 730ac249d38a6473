/*
 * Watches one directory for the events in its mask and hands each event that names a file to the
 * owning service's queue, as the directory-joined path plus the raw event code.
 */
package app.com.StatusSaver.AppService;

import android.os.FileObserver;

import app.com.StatusSaver.Utils.Log;

public class UsageFileObserver extends FileObserver {

    String basePath;
    private FileObserverService notifyThis;

    public UsageFileObserver(String dirPath, int eventMask, FileObserverService notifyThis) {
        super(dirPath, eventMask);
        this.notifyThis = notifyThis;
        this.basePath = dirPath;
    }

    @Override
    public void onEvent(int event, final String path) {
        String fullPath = basePath + "/"+ path;

        if(Log.IS_DEBUG) Log.i(this.getClass().getName(), "Event seen: 0x" + Integer.toHexString(event) + " @ " + fullPath);
        // Events without a file name are dropped after logging, where the joined path ends in
        // "/null".
        if (path == null)
            return;
        notifyThis.queueEvent(fullPath, event, this);
    }
}
