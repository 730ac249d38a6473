/*
 * Shows the home grid of feature tiles and routes each tap to its screen, holding back tiles that
 * need storage or notification-listener access until that access exists. onCreate builds the tiles
 * and compares a stored newer version against the installed one. A forced update skips the rest of
 * startup, and an optional one shows a blinking tag. It also handles launch extras from pushes and
 * other entry points. The int field type carries a pending choice across a permission request: the
 * tile click handler sets it, then loadWhatsAppStatus or onResume read it and reset it to 0. The
 * static Instance points to the live activity between onCreate and onDestroy.
 */
package app.com.StatusSaver.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.MainItemPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Models.WAMsgPkg;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.DialogPushStatusShare;
import app.com.StatusSaver.Utils.EventManager;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.StatusSaver.cleaner.WhatsAppCleanerActivity;
import app.com.StatusSaver.gcm.MyFirebaseMessagingService;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.CustomAds.CustomAdsHelper;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rhexgomez.typer.roboto.TyperRoboto;

import java.util.ArrayList;
import java.util.Set;

public class MainListingActivity extends BaseActivity {
    /**
     * Assigned in onCreate and set back to null in onDestroy, so it is null whenever no instance
     * is alive.
     */
    public static MainListingActivity Instance;
    /**
     * Pending-action code. The tile handler sets 1 (status list), 3 (saved files list), 2 (video
     * download) or 4 (cleaner) when storage permission is missing, and 5 when the
     * notification-access dialog is shown. Every reader resets it to 0 before acting, so one
     * recorded choice runs at most once.
     */
    public int type = 0;
    /**
     * Tile data in display order. OptionAdapter reads it by position and getItemCount returns its
     * size, so it is filled in initializeComponents before the adapter is attached.
     */
    private ArrayList<MainItemPkg> itemList = new ArrayList<>();
    private RecyclerView rvItemList;
    private OptionAdapter optionAdapter;
    /**
     * The tile tapped while storage permission was missing. It is used only for the analytics
     * event once the pending action runs, and displayAllowPermissionButton clears it.
     */
    private MainItemPkg filePkgSelected;
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener;
    private DialogPushStatusShare dialogPushShare;
    /**
     * Holds whichever fade animator is currently running, so onDestroy can cancel it.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Length in milliseconds of each half of the update-tag blink.
     */
    private long fadeDuration = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        // Set true here and false in onDestroy, so the application-wide flag tracks this screen's
        // lifetime.
        WhatsDeleteApplication.isAppRunning = true;
        setContentView(R.layout.activity_main_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapse_toolbar);
        collapsingToolbarLayout.setTitle("WhatsDelete & Status Saver");
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        // Both Exception and Error are swallowed, so a font that fails to load leaves the default
        // title typeface and startup continues.
        try {
            collapsingToolbarLayout.setCollapsedTitleTypeface(TyperRoboto.ROBOTO_BOLD());
            collapsingToolbarLayout.setExpandedTitleTypeface(TyperRoboto.ROBOTO_BOLD());
        } catch (Exception | Error e) {
        }
        Log.i("isPathUpdated", "isPathUpdated :::: " + Common.getWhatsAppPath(this));
        WhatsDeleteApplication.resetRatingValue();
        // setNavigationBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
        Common.updateWindow(this);
        // Runs after setContentView because it looks up views. It may also show the forced-upgrade
        // dialog.
        initializeComponents();
        CustomAdsHelper.showRoundedAds(this, findViewById(R.id.rlMainRoundAds), (ImageView) findViewById(R.id.ivBubbleAds), null, EventManager.LBL_MAIN_OPTION_LISTING);
        MyFirebaseMessagingService.submitDeviceToken(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A forced upgrade with no dialog yet created is shown again and the rating prompt is
        // skipped. In every other case, including a forced dialog already on screen, the rating
        // check runs instead.
        if (AppConstant.isForce && AppConstant.alertDialog == null) {
            AppConstant.showUpgradeDialog(MainListingActivity.this, AppConstant.isForce, AppConstant.desc, AppConstant.link);
        } else {
            try {
                if (WhatsDeleteApplication.isRatingShow()) {
                    // Posting defers rateUs to a later pass of the main loop, after onResume has
                    // returned. Failures inside it are printed, and failures in the check itself
                    // are swallowed.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AppConstant.rateUs(MainListingActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
        // Marks the instant-status hint whenever the preference reports the service needs
        // starting. Nothing is written while the activity is finishing.
        if (!isFinishing() && sharedPreference.needToStartService()) {
            sharedPreference.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.HINT_INSTANT_STATUS, true);
        }

        // Returning from the notification access settings opened from the menu
        if (type == 5) {
            type = 0;
            // Only a confirmation toast is shown. The original tile tap returned early, so the
            // user must tap the tile again to open deleted messages.
            boolean isEnabled = checkNotificationEnabled();
            if (isEnabled) {
                Common.displayToastMessageShort(this, "Click Again", false);
            }
        }
    }

    private void initializeComponents() {
        String saveFilePath = Common.getSavedFilePath();
        // The order of these adds is the grid order. The last constructor argument is the extra:
        // only the saved-files tile carries one (its folder path), which the click handler uses to
        // open the status list in saved mode.
        itemList.add(new MainItemPkg(AppConstant.ID_VIEW_DELETED_MESSAGE, "View Deleted\nMessages", R.mipmap.ic_option_recover_whatsapp_msg, MemberListNewActivity.class, false, null));
        itemList.add(new MainItemPkg(AppConstant.ID_STATUS_SAVER, "Status Saver\nfor WhatsApp", R.mipmap.ic_option_whatsapp_status_saver_new, WAStatusListActivity.class, false, null));
        itemList.add(new MainItemPkg(AppConstant.ID_VIDEO_DOWNLOAD, "Video Download\nFB, Instagram", R.mipmap.ic_option_download_video, DownloadVideoActivity.class, false, null));
        itemList.add(new MainItemPkg(AppConstant.ID_CHAT_THROUGH_NUMBER, "Chat\nThrough Number", R.mipmap.ic_option_whatsapp_chat, DirectWhatsAppActivity.class, false, null));
        itemList.add(new MainItemPkg(AppConstant.ID_CLEANER, "Cleaner\nfor WhatsApp", R.mipmap.ic_option_cleaner, WhatsAppCleanerActivity.class, false, null));
        // The true flag marks this tile exclusive, which makes onBindViewHolder show the
        // ivExclusive badge.
        itemList.add(new MainItemPkg(AppConstant.ID_INSTANT_STATUS_SAVER, "Instant\nStatus Saver", R.mipmap.ic_instant_status, SettingActivity.class, true, null));
        itemList.add(new MainItemPkg(AppConstant.ID_SAVED_VIDEO_PHOTO, "Saved\nVideos & Photos", R.mipmap.ic_option_status_saver, WAStatusListActivity.class, false, saveFilePath));
        itemList.add(new MainItemPkg(AppConstant.ID_QUOTES_STATUS, "Quotes Status", R.mipmap.ic_option_quotes_status, QuotesListActivity.class, false, null));
        itemList.add(new MainItemPkg(AppConstant.ID_TEXT_STATUS, "Text Status", R.mipmap.ic_option_text_status, TextQuotesListActivity.class, false, null));
        // A null target class sends the click handler down its special path, where only the Rate
        // us id does anything.
        itemList.add(new MainItemPkg(AppConstant.ID_RATE_US, "Rate us", R.mipmap.ic_option_rate_us, null, false, null));
        itemList.add(new MainItemPkg(AppConstant.ID_ABOUT_US, "About us", R.mipmap.ic_about_us, AboutUsActivity.class, false, null));
        int size12dp = getResources().getDimensionPixelSize(R.dimen.size12dp);
        int screenWidth = Common.getScreenWidth(this);
        // Each square tile is the screen width minus size12dp on both sides, halved for two
        // columns. For example, a 1080 px screen with size12dp of 36 px gives (1080 - 72) / 2 =
        // 504 px.
        int widthHeight = (screenWidth - (size12dp * 2)) / 2;
        rvItemList = findViewById(R.id.rvItemList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvItemList.setLayoutManager(gridLayoutManager);
        optionAdapter = new OptionAdapter(widthHeight);
        rvItemList.setAdapter(optionAdapter);
        // When a forced update is found, native ads, deep-link handling and the banner are all
        // skipped, so the upgrade dialog is the only thing left to act on.
        boolean isUpdate = checkForUpdate();
        if (!isUpdate) {
            CustomNativeAdsManager.loadNativeAd();
            Bundle extras = getIntent().getExtras();
            doDeepLink(extras);
        }
        TextView tvUpdateNow = findViewById(R.id.tvUpdateNow);
        // tvUpdateNow turns visible only through showUpdateTag, so the banner loads only when no
        // optional-update tag is shown.
        if (!isUpdate && tvUpdateNow.getVisibility() == View.GONE) {
            loadBanner(this, new CustomAdsHelper.CustomBannerAdsListener() {
                @Override
                public void onLoaded() {
                    if (isFinishing()) {

                    }
                }

                @Override
                public void onError(Object msg) {
                    if (isFinishing()) {

                    }
                }
            });
        }
    }

    /**
     * Requests storage permission only when it is not already granted; otherwise it does nothing.
     */
    private void checkPermissionAndLoad() {
        if (!Common.isPermissionGranted(this)) {
            requestStoragePermission();
        }
    }

    /**
     * Clears the pending choice so that a later permission result opens nothing.
     */
    public void displayAllowPermissionButton() {
        type = 0;
        filePkgSelected = null;
    }

    /**
     * Carries out the choice recorded while permission was missing. Each branch resets type to 0
     * first. For 1 and 3, a permission that is still missing triggers another request and returns
     * with type already 0, so the choice is dropped and the user must tap again. Branches 2 and 4
     * do not recheck permission, and any other value, such as 0 or 5, does nothing.
     */
    public void loadWhatsAppStatus() {
        if (type == 1) {
            type = 0;
            Intent intent = new Intent(this, WAStatusListActivity.class);
            // Same preference folder path the tile handler uses for the live status list.
            String path = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
            boolean isPermissionGranted = Common.isPermissionGranted(this);
            if (!isPermissionGranted) {
                requestStoragePermission();
                return;
            } else {
                intent.putExtra("folder_path", path);
                intent.putExtra("type", WAStatusListActivity.TYPE_FOR_WHATSAPP_STATUS);
            }
            sendEvent(filePkgSelected);
            AdsCustomStatic.showAdsAndRedirect(this, intent, 1000, true, false);
        } else if (type == 3) {
            type = 0;
            Intent intent = new Intent(this, WAStatusListActivity.class);
            // The saved-files path is read again here rather than taken from the tile's extra;
            // both come from Common.getSavedFilePath.
            String saveFilePath = Common.getSavedFilePath();
            boolean isPermissionGranted = Common.isPermissionGranted(this);
            if (!isPermissionGranted) {
                requestStoragePermission();
                return;
            }
            intent.putExtra("folder_path", saveFilePath);
            intent.putExtra("type", WAStatusListActivity.TYPE_FOR_SAVE_STATUS);
            sendEvent(filePkgSelected);
            AdsCustomStatic.showAdsAndRedirect(this, intent, 1000, true, false);
        } else if (type == 2) {
            type = 0;
            sendEvent(filePkgSelected);
            AdsCustomStatic.showAdsAndRedirect(this, new Intent(this, DownloadVideoActivity.class), 1000, true, false);
        } else if (type == 4) {
            type = 0;
            AdsCustomStatic.showAdsAndRedirect(this, new Intent(this, WhatsAppCleanerActivity.class), 1000, true, false);
            sendEvent(filePkgSelected);
        }
    }

    /**
     * A null package means no pending tile, so no event is sent. Newlines in labels become spaces,
     * so "View Deleted\nMessages" is reported as "View Deleted Messages".
     */
    private void sendEvent(MainItemPkg pkg) {
        if (pkg == null) {
            return;
        }
        if (!Common.isEmpty(pkg.getItemName())) {
            String itemName = pkg.getItemName().replaceAll("\n", " ");
            EventManager.sendEvent(EventManager.LBL_MAIN_OPTION_LISTING, EventManager.ATR_KEY_OPTION_CLICK, itemName);
        }
    }


    /**
     * Asks for notification-listener access, and "Allow Now" opens the system listener settings.
     * If building or showing the dialog throws, it falls back to a long toast and opens the
     * settings directly.
     */
    private void showNotificationAccessAlertDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setPositiveButton("Allow Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openNotificationPermission();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle("Allow Permission to View Deleted Messages");
            alert.setMessage("WhatsDelete need Notification Service access for recover your deleted Text Messages. Enable it now?");
            alert.setCancelable(true);
            // Captured as a plain local so the show listener can reach resources without naming
            // the outer class.
            Context ctx = this;
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Colours follow the button constants: BUTTON_NEGATIVE
                    // ("Deny") becomes red, BUTTON_POSITIVE ("Allow Now") becomes green.
                    AlertDialog dialog = (AlertDialog) dialogInterface;
                    Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnNeutral.setTextColor(ctx.getResources().getColor(R.color.color_dark_gray));
                    btnPositive.setTextColor(ctx.getResources().getColor(R.color.colorPrimary_green));
                    btnNegative.setTextColor(ctx.getResources().getColor(R.color.red));
                    btnNegative.invalidate();
                    btnNeutral.invalidate();
                    btnPositive.invalidate();
                }
            });
            alert.show();
        } catch (Exception e) {
            Common.displayToastMessageShort(this, "WhatsDelete need Notification Service access for recover your deleted Text Messages. Enable it now?", true);
            openNotificationPermission();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            doDeepLink(extras);
        }
    }

    /**
     * Checks the extras in a fixed priority: "msg_pkg", then "post", then "type" with "msg", then
     * the two is_from flags. Only the first matching key set is considered, even when its payload
     * turns out null or empty. It returns true for the first three when they act. The last branch
     * may redirect but still returns false, as do null extras and logged exceptions. Both callers
     * ignore the result.
     */
    private boolean doDeepLink(Bundle extras) {
        try {
            if (extras != null && extras.containsKey("msg_pkg")) {
                WAMsgPkg waMsgPkg = (WAMsgPkg) extras.getSerializable("msg_pkg");
                if (waMsgPkg != null) {
                    // The loading view covers a fixed 1000 ms delay. The runnable sends the
                    // push-open event, dismisses loading, then opens the member list with the same
                    // message package.
                    showCancelableLoading("Please wait..");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventManager.sendEvent(EventManager.LBL_VIEW_DELETED_MSG, EventManager.ATR_KEY_DELETED_MSG_PUSH, EventManager.ATR_VALUE_DELETED_MSG_OPEN);
                            dismissLoading();
                            Intent intent = new Intent(MainListingActivity.this, MemberListNewActivity.class);
                            intent.putExtra("msg_pkg", waMsgPkg);
                            startActivity(intent);
                        }
                    }, 1000);
                    return true;
                }
            } else if (extras != null && extras.containsKey("post")) {
                ImgPkg imgPkg = (ImgPkg) extras.getSerializable("post");
                if (imgPkg != null) {
                    Intent intent = new Intent(this, QuotesListActivity.class);
                    intent.putExtra("post", imgPkg);
                    startActivity(intent);
                    return true;
                }
            } else if (extras != null && extras.containsKey("type") && extras.containsKey("msg")) {
                String type = extras.getString("type", "");
                String msg = extras.getString("msg", "");
                // The type extra is compared as text, so it must equal the decimal string form of
                // NOTI_TYPE_STATIC_MSG; an empty message or type shows nothing.
                if (!Common.isEmpty(msg) && !Common.isEmpty(type) && type.equals(MyFirebaseMessagingService.NOTI_TYPE_STATIC_MSG + "")) {
                    // The dialog's button shares the message through setStatus and then dismisses
                    // the dialog, which is kept in a field so the listener can reach it.
                    dialogPushShare = new DialogPushStatusShare(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setStatus(msg);
                            dialogPushShare.dismiss();
                        }
                    }, msg);

                    dialogPushShare.setCancelable(true);
                    //noinspection ConstantConditions
                    dialogPushShare.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogPushShare.show();
                    return true;
                }
            } else if (extras != null && (extras.containsKey("is_from_tiktok") || extras.containsKey("is_from_whatsapp"))) {
                // The is_from_tiktok key alone enters this branch but does nothing. Only
                // is_from_whatsapp set to true opens the live status list.
                if (extras.getBoolean("is_from_whatsapp", false)) {
                    Intent intent = new Intent(MainListingActivity.this, WAStatusListActivity.class);
                    String path = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
                    intent.putExtra("folder_path", path);
                    intent.putExtra("type", WAStatusListActivity.TYPE_FOR_WHATSAPP_STATUS);
                    redirectToActivity(intent, 1000, true, false);
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }

    /**
     * Grid adapter over itemList. itemHeight sets both width and height of every tile's llItem,
     * giving square cells.
     */
    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
        int itemHeight;

        public OptionAdapter(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        @Override
        public OptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MainListingActivity.this).inflate(R.layout.item_main_list, parent, false);
            OptionAdapter.ViewHolder viewHolder = new OptionAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OptionAdapter.ViewHolder holder, int position) {
            MainItemPkg filePkg = itemList.get(position);
            String itemName = filePkg.getItemName();
            int drawable = filePkg.getDrawable();
            holder.ivItem.setImageResource(drawable);
            holder.tvItemName.setText(itemName);
            // Both branches set visibility because recycled holders keep the badge state of the
            // tile they showed before.
            if (filePkg.isExclusive()) {
                holder.ivExclusive.setVisibility(View.VISIBLE);
            } else {
                holder.ivExclusive.setVisibility(View.GONE);
            }
            // Handles a tile tap in this order. A tile with no class runs rateUs only for the Rate
            // us id. The deleted-messages tile without listener access sets type 5 and shows the
            // dialog. With no saved app selection, it redirects to the selection screen. Storage
            // tiles require permission. Then the event is sent and the ad redirect runs.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filePkg.getRedirectClassName() == null) {
                        if (filePkg.getItemId() == AppConstant.ID_RATE_US) {
                            AppConstant.rateUs(MainListingActivity.this);
                        }
                        return;
                    }
                    if (filePkg.getItemName() != null && filePkg.getItemId() == AppConstant.ID_VIEW_DELETED_MESSAGE && !checkNotificationEnabled()) {
                        type = 5;
                        showNotificationAccessAlertDialog();
                        return;
                    }
                    Intent intent = new Intent(MainListingActivity.this, filePkg.getRedirectClassName());
                    // Destinations are matched by substring of the fully qualified class name
                    // rather than by class equality.
                    if (filePkg.getRedirectClassName().getName().contains(MemberListNewActivity.class.getName())) {
                        // An empty "selected_pkg_names" preference means no app has been chosen
                        // yet, so the user goes to the selection screen first, flagged as coming
                        // from here.
                        if (Common.isEmpty(sharedPreference.getFromSharedPreference("selected_pkg_names"))) {
                            intent = new Intent(MainListingActivity.this, AppListSelectionActivity.class);
                            intent.putExtra("from_main", true);
                        }
                    }
                    // All three destinations receive the folder_path and type extras. Only the
                    // status list tiles differ, through their extra.
                    if (filePkg.getRedirectClassName().getName().contains(WAStatusListActivity.class.getName())
                            || filePkg.getRedirectClassName().getName().contains(DownloadVideoActivity.class.getName())
                            || filePkg.getRedirectClassName().getName().contains(WhatsAppCleanerActivity.class.getName())) {
                        String folderPath = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
                        int statusType = WAStatusListActivity.TYPE_FOR_WHATSAPP_STATUS;
                        Object extra = filePkg.getExtra();
                        boolean isPermissionGranted = Common.isPermissionGranted(MainListingActivity.this);
                        if (!isPermissionGranted) {
                            // Remember the pending option so it can be opened once permission is granted
                            filePkgSelected = filePkg;
                            if (filePkg.getRedirectClassName().getName().contains(WAStatusListActivity.class.getName())) {
                                // Only the saved-files tile has a non-null extra, so it records 3
                                // and the other status tile records 1.
                                if (extra != null) {
                                    type = 3;
                                } else {
                                    type = 1;
                                }
                            } else if (filePkg.getRedirectClassName().getName().contains(DownloadVideoActivity.class.getName())) {
                                type = 2;
                            } else if (filePkg.getRedirectClassName().getName().contains(WhatsAppCleanerActivity.class.getName())) {
                                type = 4;
                            }
                            requestStoragePermission();
                            return;
                        } else {
                            // The extra is the saved folder path set in initializeComponents, cast
                            // to String; it switches the list to TYPE_FOR_SAVE_STATUS. Without it,
                            // the preference folder and TYPE_FOR_WHATSAPP_STATUS are used.
                            if (extra != null) {
                                folderPath = (String) extra;
                                statusType = WAStatusListActivity.TYPE_FOR_SAVE_STATUS;
                            }
                            intent.putExtra("folder_path", folderPath);
                            intent.putExtra("type", statusType);
                        }
                    }
                    sendEvent(filePkg);
                    // Same 1000 ms and flags as every other ad-gated redirect in this screen.
                    AdsCustomStatic.showAdsAndRedirect(MainListingActivity.this, intent, 1000, true, false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Caches the tile views and forces llItem's layout params to itemHeight in both directions
         * when the holder is created, so every bound tile keeps the square size.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout llItem;
            public ImageView ivExclusive;
            private ImageView ivItem;
            private TextView tvItemName;

            public ViewHolder(View view) {
                super(view);
                ivExclusive = view.findViewById(R.id.ivExclusive);
                tvItemName = view.findViewById(R.id.tvItemName);
                ivItem = view.findViewById(R.id.ivItem);
                llItem = view.findViewById(R.id.llItem);
                ViewGroup.LayoutParams layoutParams = llItem.getLayoutParams();
                layoutParams.height = itemHeight;
                layoutParams.width = itemHeight;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the static reference and the static upgrade state, so a later instance does not
        // start with this one's forced-upgrade data.
        Instance = null;
        AppConstant.isForce = false;
        AppConstant.desc = null;
        AppConstant.link = null;
        // The running blink animator is cancelled; both Exception and Error are swallowed.
        try {
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        } catch (Exception | Error e) {
        }

        // The interstitial ad helper is destroyed and its reference cleared before the base
        // teardown.
        if (interstitialFbAdsCustom != null) {
            interstitialFbAdsCustom.destroyAll();
            interstitialFbAdsCustom = null;
        }
        WhatsDeleteApplication.isAppRunning = false;
        // The native-ads listener is unregistered before the field is cleared.
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
        super.onDestroy();
    }


    /**
     * Compares the version_code stored in preferences with the installed versionCode. It returns
     * true only when the stored value is higher and needToForceUpdate is "1". A higher stored
     * value without force shows the blinking update tag and returns false. An empty, non-numeric,
     * equal or lower stored value changes nothing.
     */
    private boolean checkForUpdate() {
        String versionCode = sharedPreference.getFromSharedPreference("version_code");
        if (!TextUtils.isEmpty(versionCode)) {

            try {
                int storedVersionCode = Integer.parseInt(versionCode);
                // Compares against the installed integer versionCode. For example, a stored "42"
                // against an installed 41 takes the update path. A stored "abc" throws
                // NumberFormatException, which is caught and yields false.
                if (storedVersionCode > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                    String needToForceUpdate = sharedPreference.getFromSharedPreference("needToForceUpdate");
                    String version_update_msg = sharedPreference.getFromSharedPreference("version_update_msg");
                    String update_redirection_link = sharedPreference.getFromSharedPreference("update_redirection_link");
                    boolean isForce = needToForceUpdate.equals("1");
                    if (isForce) {
                        AppConstant.showUpgradeDialog(this, isForce, version_update_msg, update_redirection_link);
                        return true;
                    } else {
                        showUpdateTag(update_redirection_link);
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * fadeIn and fadeOut start each other from onAnimationEnd, so the tag blinks with a 2000 ms
     * cycle (1000 ms in, 1000 ms out). objectAnimator always holds the animator currently running,
     * and that is the one onDestroy cancels; once the screen is destroyed, an ending fade starts
     * no other.
     */
    private void fadeIn(View tvUpdateNow) {
        // Animates alpha from fully transparent to fully opaque over fadeDuration, then hands over
        // to fadeOut.
        objectAnimator = ObjectAnimator.ofFloat(tvUpdateNow, "alpha", 0f, 1f);
        objectAnimator.setDuration(fadeDuration);

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isDestroyed()) {
                    fadeOut(tvUpdateNow);
                }
            }
        });
        objectAnimator.start();
    }

    private void fadeOut(View tvUpdateNow) {
        // Mirror of fadeIn, from opaque to transparent, then hands back to fadeIn.
        objectAnimator = ObjectAnimator.ofFloat(tvUpdateNow, "alpha", 1f, 0f);
        objectAnimator.setDuration(fadeDuration);

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isDestroyed()) {
                    fadeIn(tvUpdateNow);
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * Shows the optional-update tag, starts its blink and makes a tap open the update link.
     */
    private void showUpdateTag(final String link) {
        final TextView tvUpdateNow = findViewById(R.id.tvUpdateNow);
        tvUpdateNow.setVisibility(View.VISIBLE);
        // Starting the fade is posted to the view's queue, so it begins after the visibility
        // change has been handled.
        tvUpdateNow.post(new Runnable() {
            public void run() {
                fadeIn(tvUpdateNow);
            }
        });
        tvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Context context = MainListingActivity.this;
                    String packageName = context.getPackageName();

                    // A link containing this app's package name is treated as its own store page.
                    // It tries the market: scheme first and falls back to the web store address
                    // when no app handles it.
                    if (link.contains(packageName)) {
                        try {
                            String appPackageName = context.getPackageName();
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        return;
                    }
                    // Any other link is opened as given. If that fails, it tries the market: page
                    // and then the web page for this package; errors at any level are printed and
                    // swallowed.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        context.startActivity(i);
                    } catch (Exception e) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (Exception e1) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the secure setting that lists enabled notification-listener components and treats a
     * substring match on this package name as enabled. A null setting or any exception yields
     * false.
     */
    public boolean checkNotificationEnabled() {
        try {
            String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
            String enabledListeners = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);

            if (enabledListeners == null || !enabledListeners.contains(getPackageName())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openNotificationPermission() {
        // Below API 18 nothing opens. Otherwise the settings screen opens only while this package
        // is absent from the enabled listener set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(this);
            boolean isEnable = enabledPackages.contains(MainListingActivity.this.getPackageName());
            if (!isEnable) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        }
    }

    /**
     * Shares plain text with ACTION_SEND, pinned to the first installed package of the two
     * AppWatcherService constants. If neither is installed, no package is set, so the chooser
     * lists every text target. Failures are printed and swallowed.
     */
    public void setStatus(String text) {
        try {
            String whatsApp = AppWatcherService.PKG_WHATS_APP;
            String whatsAppBusiness = AppWatcherService.PKG_WHATS_BUSINESS_APP;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (!Common.isEmpty(whatsApp) && isAppExist(whatsApp)) {
                shareIntent.setPackage(whatsApp);
            } else if (!Common.isEmpty(whatsAppBusiness) && isAppExist(whatsAppBusiness)) {
                shareIntent.setPackage(whatsAppBusiness);
            }
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(shareIntent, "Invite your friends"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty name counts as present. Otherwise, presence is tested by whether getPackageInfo
     * throws, and any exception yields false.
     */
    private boolean isAppExist(String packageName) {
        if (Common.isEmpty(packageName)) {
            return true;
        }
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
