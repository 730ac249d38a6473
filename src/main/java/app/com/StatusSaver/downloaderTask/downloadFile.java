package app.com.StatusSaver.downloaderTask;

import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;

import app.com.StatusSaver.Utils.Common;

import java.io.File;

/**
 * Picks where a downloaded video goes: "<external storage>/<folder>/<title><ext>", or
 * "<title>(1)<ext>", "<title>(2)<ext>"… when that name is taken. An empty title falls back to the
 * file name of the url.
 */
public class downloadFile {

    public static String getDownloading(Context context, String url, String title, String ext, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists())
            dir.mkdirs();
        String name = title;
        if (Common.isEmpty(name)) {
            name = URLUtil.guessFileName(url, null, null);
            if (name.contains("."))
                name = name.substring(0, name.lastIndexOf('.'));
        }
        File file = new File(dir, name + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "(" + i + ")" + ext);
        }
        return file.getAbsolutePath();
    }
}
