// Stand-in for Pump's download settings (com.huxq17.download; not served): how many downloads run
// at once and the free space a download needs.
package com.huxq17.download;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadConfig {

    static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    static long minUsableStorageSpace = 0;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private int maxRunningTaskNum = 3;
        private long minUsableSpace = 0;

        public Builder setMaxRunningTaskNum(int maxRunningTaskNum) {
            this.maxRunningTaskNum = Math.max(1, maxRunningTaskNum);
            return this;
        }

        public Builder setMinUsableStorageSpace(long minUsableStorageSpace) {
            this.minUsableSpace = minUsableStorageSpace;
            return this;
        }

        public void build() {
            synchronized (executor) {
                if (maxRunningTaskNum > executor.getMaximumPoolSize()) {
                    executor.setMaximumPoolSize(maxRunningTaskNum);
                    executor.setCorePoolSize(maxRunningTaskNum);
                } else {
                    executor.setCorePoolSize(maxRunningTaskNum);
                    executor.setMaximumPoolSize(maxRunningTaskNum);
                }
                DownloadConfig.minUsableStorageSpace = minUsableSpace;
            }
        }
    }
}
