/*
 * Gates app start-up behind a splash screen that runs a fixed chain: terms of use, advertising id,
 * a one-time install-referrer report, a silent check-user login (online, or from a bundled JSON
 * response when offline on first start), and then the status-list step. Redirection to
 * MainListingActivity is a two-sided handshake on the shared flags adsLoaded and asyncLoaded. The
 * delayed list step sets asyncLoaded and redirects only if adsLoaded is already true, while the ad
 * callbacks or the skip timeout set adsLoaded and redirect only if asyncLoaded is already true.
 * Notification extras are forwarded to the next screen on each redirect path.
 */
package app.com.StatusSaver.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.com.StatusSaver.AppManagers.ApiCommunications.APIcall;
import app.com.StatusSaver.AppManagers.ApiCommunications.ApiManager;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.CheckUserOperation;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.QuoteInfoModel;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Database.DatabaseHelper;
import app.com.StatusSaver.Models.IModel;
import app.com.StatusSaver.Models.UserInfo;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.CustomAlertDialog;
import app.com.StatusSaver.Utils.GsonUtil;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.interfaces.ApiCallListner;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    /**
     * Reset to false at the start of onCreate and again before each online check-user request.
     */
    public static boolean unknown_host_error = false;

    /**
     * These three static lists are replaced with fresh empty lists on every goAhead call, so
     * anything other classes read from them starts empty after each splash pass.
     */
    public static ArrayList<ImgPkg> statusAllFileList;
    public static ArrayList<ImgPkg> statusImageFileList;
    public static ArrayList<ImgPkg> statusVideoFileList;
    /**
     * Matched in onActivityResult to recognise the result coming back from the terms-of-use
     * screen.
     */
    public static int REQUEST_CODE_TERMS_OF_USE = 121;
    /**
     * If a runner is still active, getWhatsAppStatusList cancels it before starting a new load.
     */
    AsyncTaskRunner asyncTaskRunner;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * worker threads, as in getGoogleAdvertId, run back on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Progress dialogs are built only when this is true, both in showLoader and in
     * AsyncTaskRunner.onPreExecute.
     */
    boolean needToShowDialog = false;
    /**
     * Set when the start-up ad step is resolved. The redirect happens only once both this and
     * asyncLoaded are true, whichever side finishes last.
     */
    boolean adsLoaded = false;
    /**
     * Set when the status-list step completes. It is the other half of the redirect handshake with
     * adsLoaded.
     */
    boolean asyncLoaded = false;
    /**
     * Incremented each time a check-user request reports that it has started loading.
     */
    public int retry_count = 0;
    private ProgressDialog dialog;
    private SharedPreferenceManagerFile sharedPreference;
    /**
     * Kept in a field so that the timeout runnable and both ad callbacks remove the same listener
     * instance that goAhead registered.
     */
    private AdsCustomStatic.InterStitialListner interStitialListner;


    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Common.setOverlayAction(this);
        super.onCreate(savedInstanceState);




        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The completion callback only logs each adapter's name, description, latency and state.
        // Nothing in the start-up chain waits on it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    android.util.Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d, State: %s",
                            adapterClass, status.getDescription(), status.getLatency(),
                            status.getInitializationState()));
                }
            }
        });

        // Initial value: true when WhatsApp is installed and false otherwise. goAhead may later
        // force it to false while a start-up interstitial is pending.
        adsLoaded = false;
        unknown_host_error = false;
        if (!Common.appInstalledOrNot(this, AppWatcherService.PKG_WHATS_APP)) {
            adsLoaded = false;
        } else {
            adsLoaded = true;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A recorded main listing instance is closed here so that restarting through the splash
        // screen doesn't leave the old one alive behind the new one.
        if (MainListingActivity.Instance != null) {
            MainListingActivity.Instance.finish();
        }
        AppConstant.NUMBER_OF_ADS_REQUEST = -1;
        AppConstant.checkNavigationBarVisibility(this);
        // An existing native-ads manager has its values reset before getInstance is called, so the
        // splash pass starts from fresh ad state.
        if (CustomNativeAdsManager.instance != null) {
            CustomNativeAdsManager.instance.resetValues();
        }
        CustomNativeAdsManager.getInstance(getApplicationContext());
        // Stays empty if the package lookup throws. The version check below then only runs on a
        // first start.
        String version_string = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version_string = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferenceManagerFile preference = SharedPreferenceManagerFile.getInstance(this);
        String selectedPkgNames = preference.getFromSharedPreference("selected_pkg_names");
        String last_saved_version_string = preference.getFromSharedPreference(SharedPreferenceManagerFile.APP_LAST_VERSION);
        // Because && binds tighter than ||, this reads as "no saved version, or a known current
        // version that differs". Example: saved "1.0" and current "1.1" enters the block, while
        // saved "1.0" and an empty current version is skipped.
        if (Common.isEmpty(last_saved_version_string)
                || !Common.isEmpty(version_string) && !version_string.equalsIgnoreCase(last_saved_version_string)) {
            //check does user available
            DatabaseHelper db = new DatabaseHelper(this);
            int count = db.getMembersCount();
            // Only for installs that already have database members and no saved selection. The
            // default selection is the WhatsApp package wrapped as "##package##".
            if (count > 0) {
                if (Common.isEmpty(selectedPkgNames)) {
                    preference.setInSharedPreference("selected_pkg_names", "##" + AppWatcherService.PKG_WHATS_APP + "##");
                }
            }
            // Saving the current version makes this block run once per version change.
            preference.setInSharedPreference(SharedPreferenceManagerFile.APP_LAST_VERSION, version_string);
        }
        // A stored value of 0 means the first-installed time has not been recorded yet.
        if (preference.getFromSharedPreferenceLong(SharedPreferenceManagerFile.FIRST_INSTALLED_TIME) == 0) {
            Common.getFirstInstalledTime(this);
        }

        AdsCustomStatic.clearObjects();
        AppConstant.isForSetStatus = false;
        sharedPreference = SharedPreferenceManagerFile.getInstance(this);
        SplashActivity.getAdValue(this);

        setContentView(R.layout.activity_splash);
        Common.updateWindow(this);

        ImageView ivBottomView = findViewById(R.id.ivBottomView);
        ivBottomView.setBackgroundColor(getResources().getColor(R.color.transparent));

        findViewById(R.id.viewBottomDivider).setVisibility(View.GONE);
        final LinearLayout llTemp = findViewById(R.id.llTemp);
        // Posted so it runs after layout. Reading getWidth directly in onCreate would give 0
        // because the view has not been measured yet.
        llTemp.post(new Runnable() {
            @Override
            public void run() {
                int width = llTemp.getWidth();
                sharedPreference.setInSharedPreferenceInt(SharedPreferenceManagerFile.CHAT_WIDTH, width);
            }
        });


        // Without accepted terms the splash hands over to the terms screen and waits for it in
        // onActivityResult. Otherwise it starts the advertising id, referrer and login chain.
        if (!sharedPreference.isTermsAccepted()) {
            Intent intent = new Intent(SplashActivity.this, ActivityTermsOfUse.class);
            startActivityForResult(intent, REQUEST_CODE_TERMS_OF_USE);
        } else {
            preference.getFromSharedPreference("u_id");
            getGoogleAdvertId(this);
        }
    }

    /**
     * Cancels any running runner and shows the loader, then after 100 ms starts the watcher
     * service and marks the list step done. It redirects only if adsLoaded is already true.
     * Otherwise goAheadAfterAdsLoad redirects later, when the ad resolves or the timeout fires.
     */
    private void getWhatsAppStatusList() {
        if (asyncTaskRunner != null && !asyncTaskRunner.isCancelled()) {
            asyncTaskRunner.cancel(true);
        }
        showLoader();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Common.startWatcherService(SplashActivity.this);
                asyncLoaded = true;
                if (adsLoaded) {
                    dismissLoader();
                    Intent intent = new Intent(SplashActivity.this, MainListingActivity.class);
                    // Extras are forwarded only when the splash screen was launched with some.
                    // getBundleFromNotification may rewrite them first.
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getBundleFromNotification());
                    }
                    AdsCustomStatic.showAdsAndRedirectForSplash(SplashActivity.this, intent, -1, true, true);
                }
            }
        }, 100);
    }

    /**
     * For a Firebase Cloud Messaging launch (the extras contain "google.message_id") that carries
     * non-empty img_details JSON with at least one data item, returns a new bundle holding only
     * "post" (the first item) and "type". Any other launch gets the original extras back. A JSON
     * parse failure is caught, and the original extras are returned.
     */
    private Bundle getBundleFromNotification() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("google.message_id")) {
            String img_details = bundle.getString("img_details", "");
            String img_pkg_type_string = bundle.getString("type", "");
            if (!Common.isEmpty(img_details)) {
                QuoteInfoModel quoteInfo = new QuoteInfoModel();
                try {
                    Gson gson = GsonUtil.getInstance();
                    quoteInfo = gson.fromJson(img_details, QuoteInfoModel.class);
                    if (quoteInfo != null && quoteInfo.getData().size() > 0) {
                        // A brand-new bundle replaces the notification extras, so every other key
                        // from the launch intent is dropped from the redirect.
                        bundle = new Bundle();
                        bundle.putSerializable("post", quoteInfo.getData().get(0));
                        bundle.putString("type", img_pkg_type_string + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bundle;
    }

    /**
     * Any Exception or Error raised while building or showing the dialog is logged and not
     * propagated, so start-up carries on without a loader.
     */
    private void showLoader() {
        try {
            if (needToShowDialog) {
                dialog = new ProgressDialog(SplashActivity.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            Log.logException(e);
        } catch (Error e) {
            Log.logException(e);
        }

    }

    /**
     * Guarded the same way as showLoader. dismissDialog below has no guard and is used only from
     * AsyncTaskRunner.
     */
    private void dismissLoader() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            Log.logException(e);
        } catch (Error e) {
            Log.logException(e);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * resultCode is ignored. The decision rests only on the stored terms acceptance, so declining
     * or backing out of the terms screen closes the app at the splash.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TERMS_OF_USE) {
            if (!sharedPreference.isTermsAccepted()) {
                finish();
            } else {
                getGoogleAdvertId(this);
            }
        }
    }

    /**
     * Resolves the WhatsApp path off the main thread. On the main thread it then marks the list
     * step done and, on success, redirects (if adsLoaded) and starts the watcher service, or shows
     * a toast on failure. The dialog is dismissed in both cases.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            if (needToShowDialog) {
                dialog = new ProgressDialog(SplashActivity.this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            isSuccess = Common.getWhatsAppPath(SplashActivity.this);
            // The returned string is fixed. The real outcome reaches onPostExecute through the
            // isSuccess field.
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            asyncLoaded = true;
            if (isSuccess) {
                final Intent intent = new Intent(SplashActivity.this, MainListingActivity.class);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getBundleFromNotification());
                }
                if (adsLoaded) {
                    AdsCustomStatic.showAdsAndRedirectForSplash(SplashActivity.this, intent, -1, true, true);
                }
                Common.startWatcherService(SplashActivity.this);

            } else {
                Common.displayToastMessageShort(SplashActivity.this, "Error in data fetching, Please try again later.", false);

            }
            dismissDialog();

        }
    }


    /**
     * If the old saved-files path exists as a directory, renames the old folder under external
     * storage to the new folder name on a background thread. After a successful rename it
     * registers each plain file in the top level with the gallery, and subfolders are skipped. A
     * null listing or any other failure is caught and printed.
     */
    private void folderRename() {
        try {
            File old_folder = new File(Common.getOldSavedFilePath());
            if (old_folder.exists() && old_folder.isDirectory()) {
                final File oldFolder = new File(Environment.getExternalStorageDirectory(), SharedPreferenceManagerFile.STATUS_SAVER_OLD_FOLDER_PATH);
                final File newFolder = new File(Environment.getExternalStorageDirectory(), SharedPreferenceManagerFile.STATUS_SAVER_FOLDER_PATH);
                // Skipped when both names resolve to the same absolute path, since the rename
                // would then change nothing.
                if (oldFolder.exists() && !oldFolder.getAbsolutePath().equals(newFolder.getAbsolutePath())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean isSuccess = oldFolder.renameTo(newFolder);
                                Log.i("Folder Rename", "Folder Rename:" + isSuccess);
                                if (isSuccess) {
                                    File[] files = newFolder.listFiles();
                                    for (int i = 0; i < files.length; i++) {
                                        File savedFile = files[i];
                                        if (!savedFile.isDirectory()) {
                                            Log.i("Folder Rename", "SetImageInGallery" + savedFile.getAbsolutePath());
                                            Common.setImageInGallery(SplashActivity.this, savedFile.getAbsolutePath());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void redirectToActivity(Intent intent, int requestCode, boolean finish_current, boolean print_hash_key) {
        startActivity(intent);
    }

    /**
     * Ads are set up with an empty string as the second argument.
     */
    public static void getAdValue(Context context) {
        Common.setUpAds(context, "");
    }


    /**
     * Held in a field so the setup callback can read from the same connection and end it.
     */
    private InstallReferrerClient referrerClient;

    /**
     * A cached advertising id goes straight to the referrer step. Otherwise the id is fetched on a
     * worker thread, because AdvertisingIdClient must not be called on the main thread. The chain
     * always continues on the main thread through the handler, even when fetching the id fails.
     */
    public void getGoogleAdvertId(final Context context) {
        if (!TextUtils.isEmpty(sharedPreference.getFromSharedPreference("google_aid"))) {
            getReferrerClient();
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SplashActivity.this);
                        String advertId = adInfo.getId();
                        sharedPreference.setInSharedPreference("google_aid", advertId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getReferrerClient();
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Reports the install referrer at most once per install. The sent flag is set after a
     * successful read, or when building or connecting throws. An exception while reading skips
     * that line, so the next start tries again. Every path that reaches the end continues to
     * callSilentLoginAPI.
     */
    public void getReferrerClient() {
        if (!sharedPreference.getFromSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_REFFERER_EVENT_SEND)) {
            try {
                referrerClient = InstallReferrerClient.newBuilder(this).build();
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {

                        // The response code isn't checked. A failure while reading the referrer is
                        // caught and ends the connection too, and silent login still runs after it.
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            try {
                                // If decoding fails, the raw referrer string is kept.
                                referrerUrl = URLDecoder.decode(referrerUrl, "UTF-8");
                            } catch (Exception e) {

                            }
                            // Checks run in order, so "FMR_" wins over the later matches. Example:
                            // "utm_source=google-play&utm_medium=organic" gives "Organic". An
                            // unmatched 30-character referrer gives its first 21 characters. An
                            // unmatched referrer of 22 characters or fewer stays "Other".
                            String event_name = "Other";
                            // A null or empty referrer is neither stored nor reported, but the
                            // sent flag below is still set.
                            if (referrerUrl != null && !referrerUrl.equals("")) {
                                sharedPreference.setInSharedPreference(SharedPreferenceManagerFile.REFFERER_VALUE, referrerUrl);
                                if (referrerUrl.contains("FMR_"))
                                    event_name = "FMR Referrer";
                                else if (referrerUrl.contains("organic"))
                                    event_name = "Organic";
                                else if (referrerUrl.contains("not set"))
                                    event_name = "Not Set";
                                else if (referrerUrl.contains("adsplayload"))
                                    event_name = "Ads playload";
                                else {
                                    if (referrerUrl.length() > 22)
                                        event_name = referrerUrl.substring(0, 21);
                                }

                                AppConstant.sendEvent("Referrer Details", "Referrer Details", event_name + "");
                            }
                            sharedPreference.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_REFFERER_EVENT_SEND, true);
                            referrerClient.endConnection();

                        } catch (Exception e) {
                            e.printStackTrace();
                            referrerClient.endConnection();
                        }
                        // Runs after both a successful read and a read failure, so login always
                        // follows a finished setup callback.
                        callSilentLoginAPI();
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            } catch (Exception e) {
                AppConstant.sendEvent("Referrer Details", "Referrer Details", "Bind Exception");
                sharedPreference.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.IS_REFFERER_EVENT_SEND, true);
                e.printStackTrace();
                callSilentLoginAPI();
            }
        } else {
            callSilentLoginAPI();
        }

    }


    /**
     * When online, sends check-user. On success it goes to onSuccessAfterAPIcall. On failure it
     * continues with goAhead if a user id is stored, or else marks ads done and loads the list
     * directly. When offline with a stored id, it skips login and ads. When offline without an id,
     * it parses the bundled static_json.json as a check-user response.
     */
    private void callSilentLoginAPI() {
        if (Common.isInternetAvailable(this)) {
            unknown_host_error = false;
            ApiCallListner apiCallListner = new ApiCallListner() {
                @Override
                public void onStartLoading(int operation_id) {
                    retry_count = retry_count + 1;
                }

                @Override
                public void onSuccess(int operation_id, IModel model) {
                    onSuccessAfterAPIcall(operation_id, model);
                }

                @Override
                public void onFail(int operation_id, IModel model) {

                    // A previously stored user id lets start-up continue through goAhead and its
                    // start-up ad logic even when the request fails.
                    if (!Common.isEmpty(sharedPreference.getFromSharedPreference("u_id"))) {
                        goAhead();
                    } else {
                        // Without a stored id, the ad side is marked done, so the list step alone
                        // triggers the redirect.
                        adsLoaded = true;
                        getWhatsAppStatusList();
                    }
                }

                @Override
                public void onProgress(int operation_id, int percentage) {

                }
            };
            ApiManager.getInstance(this).checkUser(apiCallListner);

        } else {
            if (!Common.isEmpty(sharedPreference.getFromSharedPreference("u_id"))) {
                adsLoaded = true;
                getWhatsAppStatusList();
            } else {
                // Offline first start: fall back to the bundled check-user response
                boolean isOfflineSuccess = false;
                try {
                    String staticJson = Common.ReadFromfile("static_json.json", this);
                    IModel model = new CheckUserOperation(this, null).parseResponse(staticJson);
                    if (model != null) {
                        onSuccessAfterAPIcall(APIcall.OPERATION_ID_CHECK_USER, model);
                        isOfflineSuccess = true;
                    }
                } catch (Exception e) {
                }
                // The retry dialog appears only when reading or parsing the bundled file throws or
                // gives a null model. A non-null model counts as success whatever
                // onSuccessAfterAPIcall returns.
                if (!isOfflineSuccess) {
                    showRetryDialog();
                }
            }


        }
    }


    /**
     * Returns true only for a check-user result whose user id is non-empty, after calling goAhead.
     * A null model, a finishing activity, another operation id or an empty id returns false and
     * navigates nowhere. The cast relies on check-user results being UserInfo.
     */
    private boolean onSuccessAfterAPIcall(int operation_id, IModel model) {
        if (model != null) {
            if (isFinishing())
                return false;
            if (operation_id == APIcall.OPERATION_ID_CHECK_USER) {
                UserInfo loginModel = (UserInfo) model;
                if (!TextUtils.isEmpty(loginModel.getUId())) {
                    goAhead();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Timeout fallback posted by goAhead. If the ad hasn't reported back within skipTime, start-up
     * continues as if it had, using the same listener so it gets removed.
     */
    private Runnable runSkipAds = new Runnable() {
        @Override
        public void run() {
            Log.i("Splash Screen", "Splash Screen :::: AdsTimeOut Skip");
            goAheadAfterAdsLoad(interStitialListner);
        }
    };

    /**
     * Removes a pending timeout so it can't fire against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (handler != null && runSkipAds != null) {
            handler.removeCallbacks(runSkipAds);
        }
        super.onDestroy();
    }

    /**
     * Resets the static status lists and decides whether start-up waits for an interstitial. It
     * waits only when "show_start_up_ads" is exactly "1" and the user isn't pro. Example: setting
     * "1", listener added, not pro, ads not stopped gives adsLoaded = false. The list step
     * finishes after 100 ms without redirecting, and the redirect waits for the ad callback or the
     * timeout, 2000 ms by default.
     */
    private void goAhead() {

        Common.renameSavedFolderIfAvailable();

        sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.DISPLAY_PERMISSION_DIALOG_FIRST_TIME);
        statusVideoFileList = new ArrayList<>();
        statusImageFileList = new ArrayList<>();
        statusAllFileList = new ArrayList<>();


        boolean isNeedToLoadAds = false;
        String show_start_up_ads_string = sharedPreference.getFromSharedPreference("show_start_up_ads");
        Log.i("show_start_up_ads", "show_start_up_ads:::: " + show_start_up_ads_string);
        if (!Common.isEmpty(show_start_up_ads_string) && show_start_up_ads_string.equals("1")) isNeedToLoadAds = true;
        boolean isAdListenerAdded = false;
        if (isNeedToLoadAds && !Common.isProUser(this)) {
            Log.i("Splash Screen", "Splash Screen :::: AdsLoadRequest");
            interStitialListner = new AdsCustomStatic.InterStitialListner() {
                @Override
                public void onAdLoaded() {
                    Log.i("Splash Screen", "Splash Screen :::: AdsLoad");
                    goAheadAfterAdsLoad(interStitialListner);
                }

                @Override
                public void onAdFailedToLoad(int error_code) {
                    Log.i("Splash Screen", "Splash Screen :::: AdsFail");
                    goAheadAfterAdsLoad(interStitialListner);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdCloseAndRedirect(Intent intent, int requestCode, boolean finish_current, Activity activity) {

                }
            };
            isAdListenerAdded = AdsCustomStatic.getInstance().addListner(interStitialListner);

            int skipTime=2000;
            try {
               // A missing value makes parseInt throw NumberFormatException as well, so any
               // missing or non-numeric setting keeps the 2000 ms default.
               skipTime= Integer.parseInt(sharedPreference.getFromSharedPreference("start_ads_skip_time"));
            }catch (Exception e)
            {e.printStackTrace();}
            CustomNativeAdsManager.loadNativeAd();
            Log.i("Splash Screen", "Splash Screen :::: Skip TIme:"+skipTime);

            handler.postDelayed(runSkipAds, skipTime);
        }
        boolean proUser = Common.isProUser(this);
        // Only a registered listener, ads not stopped and a non-pro user make start-up wait for
        // the ad. Otherwise adsLoaded is forced true only when WhatsApp is missing, and it keeps
        // its onCreate value when WhatsApp is installed.
        if (isAdListenerAdded && !Log.NEED_TO_STOP_ADS && !proUser) {
            adsLoaded = false;
        } else {
            if (!Common.appInstalledOrNot(this, AppWatcherService.PKG_WHATS_APP)) {
                adsLoaded = true;
            }
        }
        getWhatsAppStatusList();

    }

    public void loadInterstitialAds(Activity activity, int advertId) {

    }

    /**
     * Shared by the ad loaded, ad failed and timeout paths. The first to arrive cancels the
     * timeout and removes the listener. It marks the ad side done and redirects only if the list
     * step has already finished. If not, the delayed runnable in getWhatsAppStatusList redirects
     * instead.
     */
    private void goAheadAfterAdsLoad(AdsCustomStatic.InterStitialListner listner) {
        if (handler != null && runSkipAds != null) {
            handler.removeCallbacks(runSkipAds);
        }
        // A splash screen that is already closing must not start another screen.
        if (isFinishing())
            return;
        adsLoaded = true;
        if (listner != null)
            AdsCustomStatic.getInstance().removeListner(listner);

        if (asyncLoaded) {
            dismissLoader();
            Intent intent = new Intent(SplashActivity.this, MainListingActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getBundleFromNotification());
            }
            AdsCustomStatic.showAdsAndRedirectForSplash(SplashActivity.this, intent, -1, true, true);
        }
    }


    /**
     * Retry relaunches SplashActivity with the forwarded notification extras and finishes this
     * instance, which reruns the whole onCreate chain. The dialog can't be cancelled or dismissed
     * by touching outside it, so retry is the only way on.
     */
    private void showRetryDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle("Internet error");
        dialog.setMsg("Please connect with your internet or wifi and Click on 'RE-TRY'");
        dialog.setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getBundleFromNotification());
                }
                startActivity(intent);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(null);

        dialog.show();
    }

}
