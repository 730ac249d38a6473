// Stand-in for the Pump downloader (com.huxq17.download; not served): downloads a url to a file
// with OkHttp on DownloadConfig's pool, retrying as asked, and reports progress, success or failure
// to the listener on the main thread. threadNum is accepted; each file is fetched in one stream.
package com.huxq17.download;

import android.os.Handler;
import android.os.Looper;

import com.huxq17.download.message.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A failed attempt deletes its partial file, so each retry starts over from the first byte,
 * whereas the Pump library can resume an interrupted download.
 */
public class Pump {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestBuilder newRequest(String url, String filePath) {
        return new RequestBuilder(url, filePath);
    }

    public static class RequestBuilder {
        private final String url, filePath;
        private DownloadListener listener = new DownloadListener();
        private boolean forceReDownload = false;
        private int threadNum = 1;
        private int retryCount = 0, retryDelay = 0;

        RequestBuilder(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        public RequestBuilder listener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder forceReDownload(boolean forceReDownload) {
            this.forceReDownload = forceReDownload;
            return this;
        }

        public RequestBuilder threadNum(int threadNum) {
            this.threadNum = threadNum;
            return this;
        }

        public RequestBuilder setRetry(int retryCount, int retryDelay) {
            this.retryCount = retryCount;
            this.retryDelay = retryDelay;
            return this;
        }

        public void submit() {
            DownloadConfig.executor.execute(new Runnable() {
                @Override
                public void run() {
                    download();
                }
            });
        }

        private void download() {
            File target = new File(filePath);
            if (!forceReDownload && target.exists() && target.length() > 0) {
                post(true);
                return;
            }
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists())
                dir.mkdirs();
            if (dir == null || dir.getUsableSpace() < DownloadConfig.minUsableStorageSpace) {
                post(false);
                return;
            }
            for (int attempt = 0; attempt <= retryCount; attempt++) {
                try {
                    fetch(target);
                    post(true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(filePath + ".part").delete();
                    try {
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException ignored) {
                        break;
                    }
                }
            }
            post(false);
        }

        private void fetch(File target) throws IOException {
            File part = new File(target.getPath() + ".part");
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null)
                    throw new IOException("HTTP " + response.code() + " for " + url);
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            if (target.exists())
                target.delete();
            if (!part.renameTo(target))
                throw new IOException("Cannot write " + target);
        }

        private void post(final boolean success) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (success)
                        listener.onSuccess();
                    else
                        listener.onFailed();
                }
            });
        }
    }
}
