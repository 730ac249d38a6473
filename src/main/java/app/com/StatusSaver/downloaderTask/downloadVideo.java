/*
 * Downloads a video from a pasted page link into the status saver folder. Start adds a scheme if
 * none is given, shows a progress dialog unless fromService is set, creates the folder, then picks
 * a background task by matching a host substring in the URL. Each task fetches the page with Jsoup
 * off the main thread and parses it in onPostExecute. TikTok pages go through a second task that
 * runs TikTokDownloaderV2; Facebook and Instagram pages yield an og:video URL that
 * initializeDownload hands to Pump. All tasks share static state (pDialog, Mcontext, fromService,
 * Title), so a second Start overwrites what a running task will read.
 */
package app.com.StatusSaver.downloaderTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Ui.MainListingActivity;
import app.com.StatusSaver.Ui.WAStatusListActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;

import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;
import com.huxq17.download.message.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class downloadVideo {
    /**
     * Shared by every task and the Pump listener; Start only creates it when fromService is false,
     * so later code checks fromService or null before dismissing it.
     */
    private static ProgressDialog pDialog;
    private ProgressBar progressBar;
    private int oldProg = 0;
    static int error = 1;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    public static Dialog dialog;
    public static SharedPreferences prefs;
    /**
     * Title holds the title of the most recently parsed page and is the source of every saved file
     * name.
     */
    static String Title, SessionID;
    /**
     * Context from the latest Start call, used for toasts, preferences and the download.
     */
    public static Context Mcontext;
    /**
     * When true, no progress dialog is shown or dismissed by the TikTok paths.
     */
    public static Boolean fromService;
    /**
     * Only set when Start receives an Activity and never cleared, so a later call with a
     * non-Activity context reuses an older activity while it is still alive.
     */
    private static WeakReference<Activity> activityWeakReference;

    /**
     * video_url must be non-null, because startsWith is called on it, and context must be non-null
     * for the preferences lookup at the end.
     */
    public static void Start(Context context, String video_url, Boolean fromServiceTik) {
        if (context != null && context instanceof Activity) {
            activityWeakReference = new WeakReference<>((Activity) context);
        }
        Mcontext = context;
        fromService = fromServiceTik;
        if (!video_url.startsWith("http://") && !video_url.startsWith("https://")) {
            video_url = "http://" + video_url;
        }

        // create a ProgressDialog
        if (!fromService) {
            // A dialog needs an activity window, so the live activity is preferred and the raw
            // context is only a fallback.
            if (activityWeakReference != null && activityWeakReference.get() != null) {

                pDialog = new ProgressDialog(activityWeakReference.get());

            } else {

                pDialog = new ProgressDialog(context);
            }
            pDialog.setMessage("Please Wait..");
            pDialog.setCancelable(false);
            // Show progress dialog
            pDialog.show();
        }

        // The folder sits under the external storage root; the result of mkdirs is ignored.
        File folder = new File(Environment.getExternalStorageDirectory(), SharedPreferenceManagerFile.STATUS_SAVER_FOLDER_PATH);
        if (!folder.exists())
            folder.mkdirs();
        if (video_url.contains("tiktok.com")) {
            new GetTikTokVideo().execute(video_url);
        } else if (video_url.contains("facebook.com")) {
            new GetFacebookVideo().execute(video_url);

        } else if (video_url.contains("instagram.com")) {
            new GetInstagramVideo().execute(video_url);
        } else {
            if (!fromService) {
                pDialog.dismiss();
                Common.displayToastMessageShort(Mcontext, "We cannot allow to download videos form this website.", false);
            }
        }
        // No method in this class reads prefs after it is loaded from the AppConfig file.
        prefs = Mcontext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    /**
     * Returns null from doInBackground on IOException; onPostExecute then hits a
     * NullPointerException, which it catches.
     */
    private static class GetTikTokVideo extends AsyncTask<String, Void, Document> {

        Document doc;

        @Override
        protected Document doInBackground(String... strings) {
            try {
                doc = Jsoup.connect(strings[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("ContentValues", "doInBackground: Error");
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document document) {
            try {


                String canonicalUrl = document.select("link[rel=\"canonical\"]").last().attr("href");
                if (!canonicalUrl.equals("") && canonicalUrl.contains("video/")) {
                    String[] urlParts = canonicalUrl.split("video/");
                    String id = urlParts[1];

                    Title = document.title();
                    // The dialog stays open; DownloadTikTokVideo dismisses it when the file
                    // download ends.
                    new DownloadTikTokVideo(canonicalUrl, Title).execute();

                } else {
                    // The toast is shown even from the service; only the dismissal is skipped.
                    if (!fromService)
                        pDialog.dismiss();
                    Common.displayToastMessageShort(Mcontext, "Something went wrong!", false);
                }
            } catch (NullPointerException e) {

                e.printStackTrace();

                if (!fromService)
                    pDialog.dismiss();
                Common.displayToastMessageShort(Mcontext, "Something went wrong!", false);
            }
        }
    }

    /**
     * Runs TikTokDownloaderV2 to completion on the background thread. Its result is always null;
     * onPostExecute closes the dialog and, when the download failed, says so.
     */
    private static class DownloadTikTokVideo extends AsyncTask<String, Void, Document> {

        Document doc;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        boolean failed;
        String url, Title;

        public DownloadTikTokVideo(String canonicalUrl, String Title) {
            this.url = canonicalUrl;
            this.Title = Title;
        }

        @Override
        protected Document doInBackground(String... strings) {

            Log.e("data_tiktok : ", url + "");
            try {
                String filePath = Common.getSavedFilePath();
                // The target is the directory from Common.getSavedFilePath plus the cleaned title;
                // no extension is added here.
                TikTokDownloaderV2 downloader = new TikTokDownloaderV2(filePath + toFileName(Title), url);
                try {
                    downloader.download();
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return doc;
        }

        @Override
        protected void onPostExecute(Document document) {
            if (!fromService)
                pDialog.dismiss();
            if (failed)
                Common.displayToastMessageShort(Mcontext, "Something went wrong!", false);
        }
    }

    //Extracting video url
    private static class GetFacebookVideo extends AsyncTask<String, Void, Document> {

        Document doc;

        /**
         * Any exception leaves doc null, which onPostExecute turns into an error toast.
         */
        @Override
        protected Document doInBackground(String... strings) {
            try {
                doc = Jsoup.connect(strings[0]).get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ContentValues", "doInBackground: Error");
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document document) {
            try {
                // A null document or a page without an og:video tag throws and falls to the catch
                // block.
                String url = document.select("meta[property=\"og:video\"]").last().attr("content");
                Title = document.title();
                // The path returned by downloadFile.getDownloading is where Pump writes the ".mp4"
                // file.
                initializeDownload(Mcontext, downloadFile.getDownloading(Mcontext, url, toFileName(Title), ".mp4", SharedPreferenceManagerFile.STATUS_SAVER_FOLDER_PATH), url);

            } catch (Exception e) {
                e.printStackTrace();
                Common.displayToastMessageShort(Mcontext, "Something went wrong!", false);
                // The null check matters because a service call never creates the dialog.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }

        }

    }

    //Instagram public video url extractor
    private static class GetInstagramVideo extends AsyncTask<String, Void, Document> {

        Document doc;

        @Override
        protected Document doInBackground(String... strings) {
            try {
                doc = Jsoup.connect(strings[0]).get();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ContentValues", "doInBackground: Error");
            }
            return doc;
        }

        @Override
        protected void onPostExecute(Document document) {
            try {
                // Same extraction as the Facebook path: the last og:video meta tag gives the
                // direct media URL.
                String url = document.select("meta[property=\"og:video\"]").last().attr("content");
                Title = document.title();
                initializeDownload(Mcontext, downloadFile.getDownloading(Mcontext, url, toFileName(Title), ".mp4", SharedPreferenceManagerFile.STATUS_SAVER_FOLDER_PATH), url);

            } catch (Exception e) {
                e.printStackTrace();
                Common.displayToastMessageShort(Mcontext, "Something went wrong!", false);
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }

        }
    }

    /**
     * Path separators are replaced so a title cannot add directories: "a/b\c" becomes "a_b_c", and
     * "." or ".." becomes "_" or "__". An empty title stays empty, and a null title throws.
     */
    private static String toFileName(String title) {
        String name = title.replace('/', '_').replace('\\', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    private static void initializeDownload(final Context context, String filePath, String url) {
        // Pump is configured again on every call: at most two downloads at once, plus a minimum
        // free storage limit.
        DownloadConfig.newBuilder(context.getApplicationContext())
                .setMaxRunningTaskNum(2)
                .setMinUsableStorageSpace(4096)
                .build();
        // forceReDownload(true) fetches the file again even if it exists, with three threads and
        // up to three retries spaced by 200.
        Pump.newRequest(url, filePath).listener(new DownloadListener() {
            // Holds the popup while it is open; each button resets it to null.
            AlertDialog alertDialog = null;

            @Override
            public void onProgress(int progress) {
                // The try block keeps a progress update from failing when the dialog is no longer
                // showing.
                try {
                    Log.i("onProgress", "onProgress ::: " + progress);
                    if (pDialog != null)
                        pDialog.setMessage("Downloading " + progress + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                try {
                    pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Mcontext != null)
                    Common.displayToastMessageShort(Mcontext, "Download Completed", false);
                // Scanning the saved folder makes the new file appear in the gallery.
                Common.scanToGallery(context.getApplicationContext(), Common.getSavedFilePath());
                //present popup
                try {
                    // The popup is only offered while the listing activity exists; otherwise the
                    // flow ends after the toast.
                    if (MainListingActivity.Instance == null) {
                        return;
                    }
                    // If context is not an Activity, show() can throw; the catch below absorbs
                    // this and the popup simply does not appear.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
                    builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            alertDialog = null;

                            if (MainListingActivity.Instance != null) {
                                // Switches the listing to the gallery type and reloads it, then
                                // finishes the calling activity so the user lands on that list.
                                MainListingActivity.Instance.type = WAStatusListActivity.TYPE_FOR_GALLERY;
                                MainListingActivity.Instance.loadWhatsAppStatus();
                            }

                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            alertDialog = null;
                        }
                    });

                    alertDialog = builder.create();
                    alertDialog.setMessage("Do you want to view downloaded file?");
                    alertDialog.setCancelable(true);

                    // Button colours are set in onShow because AlertDialog only creates its
                    // buttons when it is shown.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            AlertDialog shownDialog = (AlertDialog) dialog;
                            Button negativeButton = shownDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            Button neutralButton = shownDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            Button positiveButton = shownDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            neutralButton.setTextColor(context.getResources().getColor(R.color.color_dark_gray));
                            positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary_green));
                            negativeButton.setTextColor(context.getResources().getColor(R.color.red));

                            negativeButton.invalidate();
                            neutralButton.invalidate();
                            positiveButton.invalidate();

                        }
                    });

                    alertDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                try {
                    // The failure toast appears even from the service, since fromService is not
                    // checked here.
                    Toast.makeText(context, "Unable to download", Toast.LENGTH_SHORT).show();
                    if (pDialog != null)
                        pDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).forceReDownload(true).threadNum(3).setRetry(3, 200).submit();
    }

}
