// Stand-in for Pump's download listener (com.huxq17.download; not served): the callbacks the app
// overrides, all called on the main thread by Pump.
package com.huxq17.download.message;

public class DownloadListener {

    /** Percent of the file written so far, 0..100 (only when the server gives the length). */
    public void onProgress(int progress) {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }
}
