/*
 * Base screen that other screens extend for shared setup: a weak self reference, a static pointer
 * to the newest instance, a loading dialog, toolbar and status bar styling, and banner and
 * interstitial ad handling. The save and share path starts in downloadAndShare. Without storage
 * permission it stores the request in the selected_ fields and asks for permission, and
 * onRequestPermissionsResult replays it after one second. With permission, images are fetched as
 * bitmaps with Glide and written by storeImage on a worker thread, which returns to the main
 * handler to show an interstitial before openIntent; other local files are copied by FileCopy or
 * shared directly. The pause, resume and destroy callbacks pass through to the banner AdView.
 */
package app.com.StatusSaver.Ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Ui.Async.FileCopy;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.CustomAds.CustomAdsHelper;
import app.interstitial.winsofttech.InterstitialFbAdsCustom;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The Registered lint suppression stops lint from flagging this activity for having no manifest
 * entry of its own.
 */
@SuppressWarnings("ALL")
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    protected SharedPreferenceManagerFile sharedPreference;
    protected Toolbar mToolbar;
    /**
     * Created while the activity is constructed on the main thread, so everything posted here runs
     * on the main looper; storeImage relies on that to get back from its worker thread.
     */
    protected Handler handler = new Handler();
    private ProgressDialog progressDialog;
    /**
     * Used by the loading dialog methods as their only way to reach the activity; they do nothing
     * once onDestroy has cleared and nulled it.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * This is the most recently created instance. onDestroy sets it to null only while it still
     * holds that instance, so a screen created later keeps it.
     */
    public static BaseActivity latestInstance;
    private static final String TAG = "BaseActivity1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityWeakReference = new WeakReference<>(this);
        latestInstance = this;
        sharedPreference = SharedPreferenceManagerFile.getInstance(this);
        // Keeps the helper returned by the shared factory; downloadAndShare may replace it later
        // when that helper's activity is no longer active.
        interstitialFbAdsCustom = InterstitialFbAdsCustom.getInterstitialFbAdsCustom(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the banner made by loadBanner, and does nothing when no banner was created.
        onDestroyAds(adView);
        // A loading dialog still shown goes with the screen, while the reference still resolves.
        dismissLoading();
        // Clearing and nulling the reference turns later showLoading and dismissLoading calls into
        // no-ops; the catch absorbs the case where the field is already null.
        try {
            activityWeakReference.clear();
            activityWeakReference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (latestInstance == this) {
            latestInstance = null;
        }
    }

    /**
     * If the layout has its own tvTitle, the text goes there and the action bar title is blanked,
     * so the title is shown once. The layout must have a view with id toolbar, since mToolbar is
     * used without a null check.
     */
    protected void setupToolbar(String title) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
            title = "";
        }
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_back_btn_);
        // The back icon is tinted black with SRC_ATOP, and this tinted copy replaces the untinted
        // indicator set just above.
        Drawable upArrow = getResources().getDrawable(R.mipmap.ic_back_btn_);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are ignored
     * there.
     */
    final int REQUEST_WRITE_STORAGE = 999;

    protected void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults array counts as a denial, and the pending selection is
                // dropped so that it is never replayed.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Common.displayToastMessageShort(this, "Please allow storage permission to use this feature", false);
                    selected_pos = -1;
                    selected_type = -1;
                    selected_obj = null;
                    if (MainListingActivity.Instance != null) {
                        MainListingActivity.Instance.displayAllowPermissionButton();
                    }
                } else {
                    Common.displayToastMessageShort(this, "Please wait...", false);
                    // After one second the listing reloads the statuses, which can now be read. If
                    // all three stored parts are set, the request runs again through
                    // downloadAndShare, which now finds the permission granted.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (MainListingActivity.Instance != null) {
                                    MainListingActivity.Instance.loadWhatsAppStatus();
                                }
                            } catch (Exception e) {
                            }
                            if (selected_pos != -1 && selected_type != -1 && selected_obj != null) {
                                downloadAndShare(BaseActivity.this, selected_type, selected_pos, selected_obj);
                            }
                        }
                    }, 1000);
                }
                break;
            }
        }
    }


    /**
     * Creates a non-cancelable dialog only when none is showing. A second call while one is showing
     * keeps the first message.
     */
    protected void showLoading(String loadingText) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                progressDialog = new ProgressDialog(activityWeakReference.get());
                progressDialog.setMessage(loadingText);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    /**
     * Same guard as showLoading, but the back button can close this dialog; dismissLoading then
     * finds it not showing, and the next show call replaces it.
     */
    protected void showCancelableLoading(String loadingText) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                progressDialog = new ProgressDialog(activityWeakReference.get());
                progressDialog.setMessage(loadingText);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
    }

    /**
     * progressDialog is nulled only after a showing dialog is dismissed, and nothing happens once
     * the weak reference is gone.
     */
    protected void dismissLoading() {
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Hands the request to the listing screen's instance, so the permission prompt and dialog
     * belong to that screen; it does nothing when no listing screen exists.
     */
    public static void downloadAndShareOnListing(Context context, int type, int pos, Object object) {
        if (MainListingActivity.Instance != null) {
            MainListingActivity.Instance.downloadAndShare(context, type, pos, object);
        }
    }

    /**
     * type is TYPE_SAVE, TYPE_SHARE or TYPE_WHATSAPP, and object must be an ImgPkg because it is
     * cast below without a check.
     */
    public void downloadAndShare(Context context, int type, int pos, Object object) {
        // Without permission the arguments are kept for onRequestPermissionsResult to replay; pos
        // is kept only so that the replay check can test it.
        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            selected_pos = pos;
            selected_type = type;
            selected_obj = object;
            requestStoragePermission();
            return;
        }

        // The helper is created when the shared static is null, and rebuilt when its activity is
        // no longer active and isActivityInstant holds.
        if (InterstitialFbAdsCustom.interstitialFbAdsCustom == null) {
            interstitialFbAdsCustom = InterstitialFbAdsCustom.getInterstitialFbAdsCustom(this);
        } else {
            if (InterstitialFbAdsCustom.interstitialFbAdsCustom != null && !InterstitialFbAdsCustom.interstitialFbAdsCustom.isActivityActive() && InterstitialFbAdsCustom.interstitialFbAdsCustom.isActivityInstant()) {
                InterstitialFbAdsCustom.interstitialFbAdsCustom = null;
                interstitialFbAdsCustom = InterstitialFbAdsCustom.getInterstitialFbAdsCustom(this);
            }
        }
        // The pending request is consumed here, so a later permission result cannot run it a
        // second time.
        selected_pos = -1;
        selected_type = -1;
        selected_obj = null;
        String imagePath;
        boolean isLocalFile = false;
        ImgPkg selectedImg = (ImgPkg) object;
        if (selectedImg.getFile() != null) {
            isLocalFile = true;
            imagePath = "file://" + selectedImg.getFile();
        } else {
            imagePath = selectedImg.getImgPathFullWebP();
        }
        // Images take the Glide path. Non-images are handled only when they are local files, so a
        // remote non-image does nothing.
        boolean isImage = Common.isImageFile(imagePath);
        if (isImage && !TextUtils.isEmpty(imagePath)) {
            String msg = "";
            if (isLocalFile) {
                msg = "Saving...";
            } else {
                msg = "Downloading...";
            }
            String destPath = "";
            // A remote item's target name comes from getImgPathFull, not from the WebP URL that is
            // loaded, so the saved name follows that path.
            if (isLocalFile) {
                destPath = Common.getSavedFilePath() + Common.getFileNameFromUrlWithExtention(selectedImg.getFile().getAbsolutePath());
            } else {
                destPath = Common.getSavedFilePath() + Common.getFileNameFromUrlWithExtention(selectedImg.getImgPathFull());
            }
            final String dst = destPath;
            // An existing copy skips the download and opens with isNew false, so a save reports
            // Status already saved.
            if (new File(dst).exists()) {
                openIntent(BaseActivity.this, type, new File(dst), false);
                return;
            }
            showLoading(msg);
            // The load starts 800 ms after the dialog appears and is skipped if the screen is
            // finishing by then; onDestroy then closes the dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        RequestOptions requestOptions = new RequestOptions();
                        Glide
                                .with(BaseActivity.this)
                                .asBitmap()
                                .load(imagePath)
                                .apply(requestOptions)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Common.displayToastMessageShort(context, "Error in downloading.", false);
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // storeImage only starts a thread, so these catches cover
                                        // starting it; write errors are reported from inside
                                        // storeImage.
                                        try {
                                            storeImage(BaseActivity.this, dst, resource, type);
                                        } catch (Exception e) {
                                            Common.displayToastMessageShort(context, "Error in downloading.", false);
                                            e.printStackTrace();
                                        } catch (Error e) {
                                            Common.displayToastMessageShort(context, "Error in downloading.", false);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadStarted(@Nullable Drawable placeholder) {
                                        super.onLoadStarted(placeholder);
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }, 800);

        } else if (imagePath != null && !isImage) {
            if (isLocalFile) {
                // A save copies the file with FileCopy only when no file of that name is in the
                // saved folder. The name here comes from getFileNameFromUrl, not the WithExtention
                // variant used for images.
                if (type == TYPE_SAVE) {
                    try {
                        String fileName = Common.getFileNameFromUrl(selectedImg.getFile().getAbsolutePath());
                        String path = Common.getSavedFilePath();
                        File f = new File(path + fileName);
                        if (!f.exists()) {
                            HashMap<String, ImgPkg> hashMap = new HashMap<>();
                            hashMap.put(selectedImg.getFile().getAbsolutePath(), selectedImg);
                            FileCopy mFileCopy = new FileCopy(this, hashMap);
                            mFileCopy.execute(new String[]{});
                        } else {
                            Common.displayToastMessageShort(context, "Status already saved", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == TYPE_WHATSAPP || type == TYPE_SHARE) {
                    String fileUrl = imagePath.replaceAll("file://", "");
                    openIntent(this, type, new File(fileUrl), false);
                }
            }
        }
    }

    /**
     * Uses the newest screen rather than the activity argument, and shows an ad only if one has
     * already loaded.
     */
    public static void showInterstitialAdAfterStatusSave(Activity activity) {
        if (BaseActivity.latestInstance != null && latestInstance.isFbInterstitialAdsLoaded()) {
            BaseActivity.latestInstance.showFbInterstitialAds();
        }
    }

    /**
     * Request waiting on the permission prompt; -1 and null mean there is none.
     */
    private Object selected_obj;
    private int selected_pos;
    /**
     * Action codes passed as type; downloadAndShare and openIntent compare against these values,
     * so they must stay distinct.
     */
    public static int TYPE_SAVE = 3;
    public static int TYPE_SHARE = 4;
    public static int TYPE_WHATSAPP = 2;
    private int selected_type;

    /**
     * The helper that storeImage attaches its listeners to; it is fetched in onCreate and may be
     * replaced by downloadAndShare.
     */
    public InterstitialFbAdsCustom interstitialFbAdsCustom;

    /**
     * Writes the bitmap as JPEG at quality 100 on a new thread to keep file IO off the UI thread.
     * It then posts to handler, which was created with the activity and so runs on the main
     * looper. There, the file opens only after an interstitial is closed, or right away when there
     * is no helper, the load fails, or loadAd returns false. On an IO failure the dialog is closed
     * there and the error is shown.
     */
    private void storeImage(Activity context, final String pathToDownload, final Bitmap image, final int type) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File pictureFile = new File(pathToDownload);
                // Posted back to the main handler, so the dialog and toast are touched only on the
                // UI thread.
                Runnable storeFailed = new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Common.displayToastMessageShort(context, "Error in downloading.", false);
                    }
                };

                try {
                    if (!pictureFile.exists()) {
                        pictureFile.delete();
                    }
                    // FileOutputStream creates the file or truncates an existing one before the
                    // JPEG bytes are written.
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialFbAdsCustom != null) {
                                interstitialFbAdsCustom.listner = new InterstitialFbAdsCustom.InterStitialListner() {
                                    @Override
                                    public void onAdLoaded() {
                                        dismissLoading();
                                        // The load listener is removed once it fires and a close
                                        // listener takes over, so the file opens after the user
                                        // dismisses the ad.
                                        interstitialFbAdsCustom.listner = null;
                                        interstitialFbAdsCustom.setAdCloseListner(new InterstitialFbAdsCustom.InterStitialAdCloseListner() {
                                            @Override
                                            public void onAdClosed() {
                                                interstitialFbAdsCustom.listnerAdClose = null;
                                                openIntent(BaseActivity.this, type, pictureFile, true);
                                            }
                                        });
                                        showFbInterstitialAds();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                    }

                                    @Override
                                    public void onAdOpened() {

                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        dismissLoading();
                                        // A failed ad load still delivers the file, just without
                                        // the ad.
                                        openIntent(BaseActivity.this, type, pictureFile, true);
                                    }

                                    @Override
                                    public void onAdCloseAndRedirect(Intent mIntent, int flag, boolean isFinish, Activity activity) {
                                    }
                                };
                                // A false return is treated as no load under way, so the file
                                // opens at once instead of waiting on the listener.
                                boolean isLoading = interstitialFbAdsCustom.loadAd();
                                if (!isLoading) {
                                    dismissLoading();
                                    openIntent(BaseActivity.this, type, pictureFile, true);
                                }
                            } else {
                                dismissLoading();
                                openIntent(BaseActivity.this, type, pictureFile, true);
                            }


                            try {
                                // The saved file is scanned so that it shows in the gallery. Any
                                // exception from the scan is ignored.
                                MediaScannerConnection.scanFile(context, new String[]{pictureFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i(TAG, "Scanned " + path);
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "File not found: " + e.getMessage());
                    handler.post(storeFailed);
                } catch (IOException e) {
                    Log.d(TAG, "Error accessing file: " + e.getMessage());
                    handler.post(storeFailed);
                }
            }
        }.start();
    }

    /**
     * For a save the file is already in place, so only a toast is shown, with text chosen by
     * isNew. Share and WhatsApp wrap the file in a new ImgPkg for AppConstant. Any other type does
     * nothing.
     */
    protected void openIntent(final Activity activity, int type, File file, boolean isNew) {
        if (type == TYPE_SAVE) {
            Common.displayToastMessageShort(activity, isNew ? "Status saved successfully" : "Status already saved", false);
        } else if (type == TYPE_WHATSAPP) {
            ImgPkg pkg = new ImgPkg();
            pkg.setFile(file);
            AppConstant.shareSingleWhatsAppIntent(activity, pkg);
        } else if (type == TYPE_SHARE) {
            ImgPkg pkg = new ImgPkg();
            pkg.setFile(file);
            AppConstant.shareSingleIntent(activity, pkg);
        }
    }

    /**
     * Passes this activity, the target intent and the flags unchanged to AdsCustomStatic, which
     * decides on the ad and the redirect.
     */
    public void redirectToActivity(Intent mIntent, int flagFinish, boolean isFinishCurrent, boolean showAd) {
        AdsCustomStatic.showAdsAndRedirect(this, mIntent, flagFinish, isFinishCurrent, showAd);
    }

    protected void changeStatusBarColor() {
        // setStatusBarColor exists only from Lollipop on, so older versions keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_color));
        }
    }

    // interstitial ads started


    private boolean isFbInterstitialAdsLoaded() {
        if (interstitialFbAdsCustom != null && interstitialFbAdsCustom.isLoaded()) {
            return true;
        }
        return false;
    }

    public void showFbInterstitialAds() {
        // Calls showInterstitial only when an ad has loaded, so a call made while loading is still
        // under way does nothing.
        if (interstitialFbAdsCustom != null && interstitialFbAdsCustom.isLoaded()) {
            interstitialFbAdsCustom.showInterstitial(null, 1000, false, false);
        }
    }

    // interstitial ads end


    //custom ads started
	
	@Override
    protected void onPause() {
        // The banner is paused before the activity pauses and resumed before the activity resumes;
        // both calls do nothing while adView is null.
        onPauseAds(adView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        onResumeAds(adView);
        super.onResume();
    }

    /**
     * Exceptions thrown by the ad SDK are swallowed, so a lifecycle callback never fails because
     * of the banner.
     */
    public void onPauseAds(AdView adView) {
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {
            }
        }
    }

    public void onResumeAds(AdView adView) {
        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception e) {

            }
        }
    }

    public void onDestroyAds(AdView adView) {
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Set by loadBanner only after the container and unit id checks pass; until then the lifecycle
     * calls find it null and do nothing.
     */
    private AdView adView;

    /* ############ banner #################### */
    private void sendBannerLoadedListener(final CustomAdsHelper.CustomBannerAdsListener bannerListner) {
        if (bannerListner != null) {
            bannerListner.onLoaded();
        }
    }

    private void sendBannerFailListener(final CustomAdsHelper.CustomBannerAdsListener bannerListner) {
        if (bannerListner != null) {
            bannerListner.onError(null);
        }
    }

    public void loadBanner(final Activity context) {
        loadBanner(context, null);
    }

    /**
     * Needs an AdContainer1 layout holding an AdContainer frame, plus an admob_banner_new id in
     * preferences; when either is missing the listener gets onError at once.
     */
    public void loadBanner(final Activity context, final CustomAdsHelper.CustomBannerAdsListener customBannerAdsListener) {
        final LinearLayout adContainerView = findViewById(R.id.AdContainer1);
        if (adContainerView == null) {
            sendBannerFailListener(customBannerAdsListener);
            return;
        }
        final FrameLayout adFrameLayout = adContainerView.findViewById(R.id.AdContainer);

        String bannerId = SharedPreferenceManagerFile.getInstance(context).getFromSharedPreference("admob_banner_new");
        if (Common.isEmpty(bannerId)) {
            sendBannerFailListener(customBannerAdsListener);
            return;
        }

        adView = new AdView(context);
        // Debug builds swap in the test unit id from resources, whatever id is stored in
        // preferences.
        if (app.com.StatusSaver.Utils.Log.IS_DEBUG) {
            bannerId = context.getResources().getString(R.string.banner_ad_id_test);
        }

        adView.setAdUnitId(bannerId);
        // Old children are removed, so repeated calls leave only one banner in the frame.
        adFrameLayout.removeAllViews();
        adFrameLayout.addView(adView);

        AdSize adSize = getAdSize(context);
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                sendBannerLoadedListener(customBannerAdsListener);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // When the AdMob banner fails, the custom banner in rlCustomBannerAds is tried and
                // the same listener is handed on to it.
                loadCustomBannerAds(adContainerView, customBannerAdsListener);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {


            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * Reports failure through the listener when the container or its rlCustomBannerAds view is
     * missing; otherwise CustomAdsHelper fills that view.
     */
    private void loadCustomBannerAds(View adContainerView, CustomAdsHelper.CustomBannerAdsListener customBannerAdsListener) {
        if (adContainerView == null) {
            sendBannerFailListener(customBannerAdsListener);
            return;
        }
        View customAdsContainer = adContainerView.findViewById(R.id.rlCustomBannerAds);
        if (customAdsContainer == null) {
            sendBannerFailListener(customBannerAdsListener);
            return;
        }
        CustomAdsHelper.showBannerAds(this, (ViewGroup) customAdsContainer, "AdmobFail", null, customBannerAdsListener);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive size; for example 1080 px at
     * density 2.625 gives 411 dp after the int cast.
     */
    private static AdSize getAdSize(Activity context) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    // custom ads ended

}
