package app.com.StatusSaver.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.interfaces.ApiParseListner;
import app.com.myapp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide static helpers: text, files and folders, WhatsApp's folders, device and network
 * details, the backend's address and signing, windows, images and ad settings.
 */
public class Common {

    /**
     * The request-signing secret shared with the backend (not part of the sources).
     */
    private static final String HASH_KEY = "YOUR_API_HASH_KEY";
    private static final String PRIVACY_POLICY_PAGE = "privacy_policy.html";
    private static final String DEVICE_UUID = "device_uuid";
    private static final String TIKTOK_PKG = "com.zhiliaoapp.musically";
    private static final String TIKTOK_PKG1 = "com.ss.android.ugc.trill";
    /**
     * WhatsApp's media folders under external storage, newest location first.
     */
    private static final String[] WHATS_APP_MEDIA_PATHS = {
            "Android/media/" + AppWatcherService.PKG_WHATS_APP + "/WhatsApp/Media",
            "WhatsApp/Media"
    };
    private static final String STATUSES_FOLDER = ".Statuses";
    private static final String VIDEO_FOLDER = "WhatsApp Video";

    /**
     * Ad network chosen by the "AdValue" setting ("ADMOB" or "FB"), loaded by setUpAds.
     */
    private static String adValue = "";

    // ---------------------------------------------------------------- text

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * Upper-cases the first letter of the text and of every sentence after ". ", "! " or "? ".
     */
    public static String capitalizeSentence(String text) {
        if (isEmpty(text)) return text;
        StringBuilder sb = new StringBuilder(text);
        boolean capitalizeNext = true;
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (capitalizeNext && Character.isLetter(c)) {
                sb.setCharAt(i, Character.toUpperCase(c));
                capitalizeNext = false;
            } else if (c == '.' || c == '!' || c == '?') {
                capitalizeNext = true;
            }
        }
        return sb.toString();
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.logException(e);
        }
        return "";
    }

    /**
     * " postfix" for an event label, "" for none.
     */
    public static String getPostfixStringForEvent(String postfix) {
        return isEmpty(postfix) ? "" : " " + postfix;
    }

    /**
     * For example 65 gives "01:05" and 3725 gives "1:02:05".
     */
    public static String secondsToString(int seconds) {
        if (seconds < 0) seconds = 0;
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Position in milliseconds for a progress given in percent of totalDuration (milliseconds).
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((((double) progress) / 100) * totalDuration);
    }

    /**
     * Percent (0-100) of totalDuration that currentDuration has reached.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) return 0;
        return (int) ((((double) currentDuration) / totalDuration) * 100);
    }

    public static String getDateTimeString(long timeInMillis) {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US).format(new Date(timeInMillis));
    }

    /**
     * Time of day ("hh:mm a") of epoch milliseconds given as text; "" when it is not a number.
     */
    public static String getConvertedTimeFromLong(String timeInMillis) {
        try {
            return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(Long.parseLong(timeInMillis.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Date and time ("dd MMM yyyy, hh:mm a") of epoch milliseconds given as text; "" when it is not
     * a number.
     */
    public static String getConvertedDateTimeFromLong(String timeInMillis) {
        try {
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date(Long.parseLong(timeInMillis.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- messages and windows

    /**
     * Shows a toast; isLong keeps it up longer. Safe from any thread.
     */
    public static void displayToastMessageShort(final Context context, final String msg, final boolean isLong) {
        if (context == null || msg == null) return;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.logException(e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Lets the action bar overlay the content. Call before super.onCreate.
     */
    public static void setOverlayAction(Activity activity) {
        try {
            activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Draws the status bar in the app's dark primary colour.
     */
    public static void updateWindow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static boolean isAndroidK() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whether the device shows an on-screen navigation bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * The navigation bar height that AppConstant.checkNavigationBarVisibility measured, 0 without
     * one.
     */
    public static int getNavigationBarHeight(Context context) {
        SharedPreferenceManagerFile pref = SharedPreferenceManagerFile.getInstance(context);
        if (!pref.getFromSharedPreferenceBoolean(SharedPreferenceManagerFile.HAS_NAVIGATION_BAR)) {
            return 0;
        }
        return pref.getFromSharedPreferenceInt(SharedPreferenceManagerFile.NAVIGATION_BAR_HEIGHT);
    }

    /**
     * Loads an image (URL, path, "file://" path, or a video's frame) with a placeholder.
     */
    public static void loadImage(Context context, String path, ImageView imageView, int placeholder) {
        try {
            Glide.with(context)
                    .load(path)
                    .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                    .into(imageView);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Opens the app's privacy policy page, which lives on the backend's domain.
     */
    public static void openPrivacyLink(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getDomainName(context) + PRIVACY_POLICY_PAGE));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.logException(e);
            displayToastMessageShort(context, "No browser found to open the link", false);
        }
    }

    /**
     * A colour of the picture for the padding around it: its dominant colour, else the app's
     * primary colour.
     */
    public static int getPalletColor(Context context, Palette palette) {
        int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        if (palette == null) return defaultColor;
        return palette.getDominantColor(defaultColor);
    }

    // ---------------------------------------------------------------- apps, device, network

    public static boolean appInstalledOrNot(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            Log.logException(e);
            return false;
        }
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return appInstalledOrNot(context, AppWatcherService.PKG_WHATS_APP);
    }

    /**
     * The storage permission the status and saved lists need.
     */
    public static boolean isPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            Log.logException(e);
            return false;
        }
    }

    /**
     * ANDROID_ID; where the device has none, a random id made once and kept.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.logException(e);
        }
        if (isEmpty(id)) {
            SharedPreferenceManagerFile pref = SharedPreferenceManagerFile.getInstance(context);
            id = pref.getFromSharedPreference(DEVICE_UUID);
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString();
                pref.setInSharedPreference(DEVICE_UUID, id);
            }
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * ISO country of the SIM, else of the network, else of the locale, upper-case.
     */
    public static String getCountryCode(Context context) {
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (isEmpty(code)) code = tm.getNetworkCountryIso();
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        if (isEmpty(code)) code = Locale.getDefault().getCountry();
        return code == null ? "" : code.toUpperCase(Locale.US);
    }

    /**
     * Stores the app's first install time (FIRST_INSTALLED_TIME) and returns it.
     */
    public static long getFirstInstalledTime(Context context) {
        long time = System.currentTimeMillis();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.firstInstallTime > 0) time = info.firstInstallTime;
        } catch (Exception e) {
            Log.logException(e);
        }
        SharedPreferenceManagerFile.getInstance(context).setInSharedPreferenceLong(SharedPreferenceManagerFile.FIRST_INSTALLED_TIME, time);
        return time;
    }

    /**
     * Reads a bundled asset as text; null when it can't be read.
     */
    public static String ReadFromfile(String fileName, Context context) {
        StringBuilder text = new StringBuilder();
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            Log.logException(e);
            return null;
        }
        return text.toString();
    }

    // ---------------------------------------------------------------- backend

    /**
     * The backend's base address, ending with "/": the "domain_name" setting, else
     * AppConstant.BASE_URL1.
     */
    public static String getDomainName(Context context) {
        String domain = SharedPreferenceManagerFile.getInstance(context).getFromSharedPreference(SharedPreferenceManagerFile.DOMAIN_NAME);
        if (isEmpty(domain)) domain = AppConstant.BASE_URL1;
        domain = domain.trim();
        return domain.endsWith("/") ? domain : domain + "/";
    }

    public static String getHashKey(Context context) {
        return HASH_KEY;
    }

    /**
     * Reports an answer that failed to parse to the backend (api/v2/send_error_response.php).
     */
    public static void sendResponseIfAnyError(Context context, String response, int operationId, String apiName) {
        try {
            ApiParseListner listner = new ApiParseListner() {
                @Override
                public void onStartLoading(int operationId) {
                }

                @Override
                public void onProgress(int operationId, int progress) {
                }

                @Override
                public IModel parseResponse(int operationId, String response) {
                    return null;
                }

                @Override
                public void onSuccess(int operationId, IModel model) {
                }

                @Override
                public void onFail(int operationId, IModel model) {
                }
            };
            HashMap<String, String> postValues = new HashMap<>();
            postValues.put("api_name", apiName);
            postValues.put("operation_id", operationId + "");
            postValues.put("response", response);
            APIcall apiCall = new APIcall(context, listner);
            apiCall.setPostValues(postValues);
            apiCall.execute(AppConstant.API_SEND_ERROR_RESPONSE, APIcall.OPERATION_ID_SEND_ERROR_MSG, listner);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    // ---------------------------------------------------------------- user and ads

    public static boolean isProUser(Context context) {
        return SharedPreferenceManagerFile.getInstance(context).getFromSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_USER_PRO);
    }

    /**
     * Loads the ad network setting: the value given, else the stored "AdValue" the server sent.
     */
    public static void setUpAds(Context context, String value) {
        if (isEmpty(value)) {
            value = SharedPreferenceManagerFile.getInstance(context).getFromSharedPreference(SharedPreferenceManagerFile.AD_VALUE);
        }
        adValue = value == null ? "" : value.trim();
    }

    /**
     * AdMob unless the ad setting names Facebook ("FB").
     */
    public static boolean isAdMob() {
        return !"FB".equalsIgnoreCase(adValue);
    }

    /**
     * Starts the instant saver's watcher when it is switched on ("NeedToServiceStart" is "1").
     */
    public static void startWatcherService(Context context) {
        if (!SharedPreferenceManagerFile.getInstance(context).needToStartService()) return;
        try {
            context.startService(new Intent(context, AppWatcherService.class));
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    // ---------------------------------------------------------------- folders and files

    /**
     * The app's saved folder, created when missing, ending with a separator.
     */
    public static String getSavedFilePath() {
        File folder = new File(Environment.getExternalStorageDirectory(), SharedPreferenceManagerFile.STATUS_SAVER_FOLDER_PATH);
        if (!folder.exists()) folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    /**
     * The saved folder of older versions, ending with a separator.
     */
    public static String getOldSavedFilePath() {
        return new File(Environment.getExternalStorageDirectory(), SharedPreferenceManagerFile.STATUS_SAVER_OLD_FOLDER_PATH).getAbsolutePath() + File.separator;
    }

    /**
     * Moves the old saved folder to the current name when only the old one exists, and shows its
     * files in the gallery.
     */
    public static void renameSavedFolderIfAvailable() {
        try {
            File oldFolder = new File(getOldSavedFilePath());
            File newFolder = new File(Environment.getExternalStorageDirectory(), SharedPreferenceManagerFile.STATUS_SAVER_FOLDER_PATH);
            if (oldFolder.isDirectory() && !newFolder.exists() && oldFolder.renameTo(newFolder)) {
                Context context = app.com.StatusSaver.WhatsDeleteApplication.getApplication();
                if (context != null) scanToGallery(context, newFolder.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Finds WhatsApp's status folder (its media folder's ".Statuses", newest location first) and
     * stores it as "status_folder", with that media folder's "WhatsApp Video" as "video_folder".
     * Nothing found stores an empty "status_folder" (and the newest location's video folder) and
     * returns false.
     */
    public static boolean getWhatsAppPath(Context context) {
        SharedPreferenceManagerFile pref = SharedPreferenceManagerFile.getInstance(context);
        File root = Environment.getExternalStorageDirectory();
        for (String mediaPath : WHATS_APP_MEDIA_PATHS) {
            File media = new File(root, mediaPath);
            File statuses = new File(media, STATUSES_FOLDER);
            if (statuses.isDirectory()) {
                pref.setInSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH, statuses.getAbsolutePath());
                pref.setInSharedPreference(SharedPreferenceManagerFile.VIDEO_FOLDER_PATH, new File(media, VIDEO_FOLDER).getAbsolutePath());
                return true;
            }
        }
        pref.setInSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH, "");
        pref.setInSharedPreference(SharedPreferenceManagerFile.VIDEO_FOLDER_PATH, new File(new File(root, WHATS_APP_MEDIA_PATHS[0]), VIDEO_FOLDER).getAbsolutePath());
        return false;
    }

    /**
     * Whether the path is in TikTok's folders (its files there may lack an extension).
     */
    public static boolean isPathContainsTikTok(String path) {
        if (path == null) return false;
        String lower = path.toLowerCase(Locale.US);
        return lower.contains(TIKTOK_PKG) || lower.contains(TIKTOK_PKG1);
    }

    /**
     * By extension, for paths, "file://" paths and URLs (a query is ignored).
     */
    public static boolean isImageFile(String path) {
        if (isEmpty(path)) return false;
        String lower = path.toLowerCase(Locale.US);
        int query = lower.indexOf('?');
        if (query >= 0) lower = lower.substring(0, query);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif") || lower.endsWith(".bmp");
    }

    /**
     * The last segment of a path or URL, without a query.
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) return "";
        int query = url.indexOf('?');
        if (query >= 0) url = url.substring(0, query);
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * getFileNameFromUrl with AppConstant.DOWNLOAD_EXTENTION added when the name has no extension.
     */
    public static String getFileNameFromUrlWithExtention(String url) {
        String name = getFileNameFromUrl(url);
        if (name.lastIndexOf('.') <= 0) {
            name = name + AppConstant.DOWNLOAD_EXTENTION;
        }
        return name;
    }

    /**
     * Copies a file into the saved folder under its own name (".mp4" added to a TikTok file without
     * an extension) and returns the copy; with needToScan the copy is shown in the gallery. A file
     * already in the saved folder is returned as it is.
     */
    public static File copyFileToDestination(Context context, String srcPath, boolean needToScan) {
        String fileName = getFileNameFromUrl(srcPath);
        if (isPathContainsTikTok(srcPath) && fileName.lastIndexOf('.') <= 0) {
            fileName = fileName + ".mp4";
        }
        File src = new File(srcPath);
        File dest = new File(getSavedFilePath() + fileName);
        if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
            return dest;
        }
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            if (needToScan) setImageInGallery(context, dest.getAbsolutePath());
        } catch (Exception e) {
            Log.logException(e);
        }
        return dest;
    }

    /**
     * Media-scans one file so the gallery shows it.
     */
    public static void setImageInGallery(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Media-scans the files of a folder (or one file) so the gallery shows them.
     */
    public static void scanToGallery(Context context, String path) {
        File file = new File(path);
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) setImageInGallery(context, f.getAbsolutePath());
        }
    }

    /**
     * A cache folder for downloaded pictures (notification thumbnails), created when missing.
     */
    public static String createBaseDirectoryCache(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
