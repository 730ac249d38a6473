package app.com.StatusSaver.downloaderTask;

import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the video of a TikTok page (its canonical url) to a file path: reads the page's
 * og:video link, as the Facebook and Instagram branches do, and writes that video as
 * "<path>.mp4" (the caller's path names the file without its extension). download() blocks, so it
 * runs off the main thread.
 */
public class TikTokDownloaderV2 {

    private final String path, url;

    public TikTokDownloaderV2(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public void download() throws IOException {
        Document document = Jsoup.connect(url).get();
        Element video = document.select("meta[property=\"og:video\"]").last();
        if (video == null || video.attr("content").isEmpty()) {
            throw new IOException("No video link on " + url);
        }
        String videoUrl = video.attr("content");
        File file = new File(path + ".mp4");
        Log.i("TikTokDownloaderV2", "Video : " + videoUrl + " -> " + file);

        Response response = new OkHttpClient().newCall(new Request.Builder().url(videoUrl).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + videoUrl);
            }
            if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }
}
