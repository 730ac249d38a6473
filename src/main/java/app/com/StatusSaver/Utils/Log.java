package app.com.StatusSaver.Utils;

/**
 * The app's logging wrapper: writes only while IS_DEBUG is on. NEED_TO_STOP_ADS is the global
 * switch the ad code checks before any request.
 */
public class Log {

    public static boolean IS_DEBUG = false;
    public static boolean NEED_TO_STOP_ADS = false;

    public static void i(String tag, String msg) {
        if (IS_DEBUG) android.util.Log.i(tag, msg);
    }

    public static void logException(Throwable e) {
        if (IS_DEBUG) android.util.Log.e("Exception", e + "", e);
    }
}
