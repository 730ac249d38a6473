/*
 * Shows image and video files from one source chosen by the "type" extra (a folder on storage, or
 * the device media store for TYPE_FOR_GALLERY) in a two-column grid with native ad rows mixed in.
 * onCreate resolves the folder and type, sets the title and empty text, then builds the grid and
 * registers an ad listener. Each onResume calls loadData, which scans on a background thread,
 * inserts ad rows and swaps the result into statusAllFileList on the UI thread, where
 * updateStatusAdapter refreshes the screen. statusAllFileList is the one list read by the adapter,
 * the span lookup, the click handlers and the ad listener, and its contents are only replaced on
 * the UI thread. Tapping a tile opens a preview, and the share, save and send buttons pass the
 * item to downloadAndShare from BaseActivity.
 */
package app.com.StatusSaver.Ui;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.Utils.SpacesItemDecoration;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;
import app.interstitial.winsofttech.CustomAds.CustomAdsHelper;
import app.interstitial.winsofttech.NativeAds.CustomNativeAdsManager;
import app.interstitial.winsofttech.NativeAds.NativeAdHelper;

import com.facebook.ads.NativeAdsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class WAStatusListActivity extends BaseActivity {
    /**
     * These values travel in the "type" extra and select the title, the data source in loadData,
     * the visible buttons in ViewHolder and the type forwarded to the preview;
     * TYPE_FOR_WHATSAPP_VIDEO, TYPE_FOR_WHATSAPP_PHOTO and TYPE_FOR_TIKTOK read a folder like
     * TYPE_FOR_WHATSAPP_STATUS does.
     */
    public static int TYPE_FOR_WHATSAPP_STATUS = 1;
    public static int TYPE_FOR_SAVE_STATUS = 2;
    public static int TYPE_FOR_GALLERY = 3;
    public static int TYPE_FOR_WHATSAPP_VIDEO = 4;
    public static int TYPE_FOR_WHATSAPP_PHOTO = 5;
    public static int TYPE_FOR_TIKTOK = 6;
    private StatusAdapter mAdapter;
    /**
     * Holds file rows and ad rows together, so adapter positions count ad rows too; it is cleared
     * and refilled in place rather than reassigned, so the adapter always sees the same object.
     */
    private ArrayList<ImgPkg> statusAllFileList = new ArrayList<>();
    private String folderPath;
    private int selectedType = TYPE_FOR_WHATSAPP_STATUS;
    /**
     * Makes the banner and rounded ad set up only on the first non-empty list this activity shows,
     * not on every reload from onResume.
     */
    boolean isLoadedAdsOneTime = false;
    private View rlHowToUse;
    private CustomNativeAdsManager.NativeAdsListener nativeAdsListener;
    /**
     * Set when a background scan starts and cleared in updateStatusAdapter or when the scan
     * throws, so repeated onResume calls do not start overlapping scans.
     */
    boolean dataRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_list);
        rlHowToUse = findViewById(R.id.rlHowToUse);
        Common.updateWindow(this);
        WhatsDeleteApplication.increaseRatingCounter();
        changeStatusBarColor();
        // The "folder_path" and "type" extras are both optional; a missing type keeps the default
        // TYPE_FOR_WHATSAPP_STATUS.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("folder_path")) {
                this.folderPath = extras.getString("folder_path", "");
            }
            if (extras.containsKey("type")) {
                this.selectedType = extras.getInt("type", TYPE_FOR_WHATSAPP_STATUS);
            }
        }
        // Without a folder in the extras, the stored STATUS_FOLDER_PATH preference is used; if
        // that is empty too, Common.getWhatsAppPath runs and the preference is read again.
        if (Common.isEmpty(this.folderPath)) {
            this.folderPath = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
            if (TextUtils.isEmpty(this.folderPath)) {
                Common.getWhatsAppPath(this);
                this.folderPath = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
            }
        }
        findViewById(R.id.ivHelp).setVisibility(View.GONE);

        TextView tvNoDataAvailable = findViewById(R.id.tvNoDataAvailable);
        // A type matching none of these branches leaves the toolbar title and empty-state text as
        // the layout defines them.
        if (selectedType == TYPE_FOR_WHATSAPP_STATUS) {
            setupToolbar("WhatsApp Status");
            tvNoDataAvailable.setText("WhatsApp Status not available");
        } else if (selectedType == TYPE_FOR_SAVE_STATUS) {
            setupToolbar("Saved Videos/Photos");
            tvNoDataAvailable.setText("Saved Videos or Photos not available");
        } else if (selectedType == TYPE_FOR_GALLERY) {
            setupToolbar("Gallery");
            tvNoDataAvailable.setText("Photos or Videos not available");
        } else if (selectedType == TYPE_FOR_WHATSAPP_PHOTO) {
            setupToolbar("WhatsApp Photo(s)");
            tvNoDataAvailable.setText("WhatsApp Photo(s) not available");
        } else if (selectedType == TYPE_FOR_WHATSAPP_VIDEO) {
            setupToolbar("WhatsApp Video(s)");
            tvNoDataAvailable.setText("WhatsApp Video(s) not available");
        } else if (selectedType == TYPE_FOR_TIKTOK) {
            setupToolbar("Tiktok Video(s)");
            tvNoDataAvailable.setText("Tiktok Video(s) not available");
        }
        init();

        findViewById(R.id.ivHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rlHowToUse.getVisibility() == View.VISIBLE) {
                    rlHowToUse.setVisibility(View.GONE);
                } else {
                    rlHowToUse.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.btnGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlHowToUse.setVisibility(View.GONE);
            }
        });
        // The how-to-use panel appears automatically only once: the flag is written the first time
        // it is shown, and later launches hide it.
        if (!sharedPreference.getFromSharedPreferenceBoolean(SharedPreferenceManagerFile.STATUS_LIST_HOW_TO_USE)) {
            rlHowToUse.setVisibility(View.VISIBLE);
            sharedPreference.setInSharedPreferenceBoolean(SharedPreferenceManagerFile.STATUS_LIST_HOW_TO_USE, true);
        } else {
            rlHowToUse.setVisibility(View.GONE);
        }
        // The rounded ad stays hidden until updateStatusAdapter receives a non-empty list.
        findViewById(R.id.rlMainRoundAds).setVisibility(View.GONE);
    }

    /**
     * Sets up the grid, its adapter and the native ad listener; it runs once from onCreate, before
     * the first loadData from onResume fills the list.
     */
    private void init() {
        RecyclerView rvStatus = findViewById(R.id.rvStatus);
        int spacing = getResources().getDimensionPixelSize(R.dimen.size8dp);

        rvStatus.addItemDecoration(new SpacesItemDecoration(2, spacing, true));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvStatus.setLayoutManager(layoutManager);
        // Ad rows take the full width and file rows one column. For example, the list [file, file,
        // ad, file] shows two tiles side by side, the ad on its own row, then one tile; an index
        // outside the list falls back to one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    if (statusAllFileList.get(position).isAds) {
                        return 2;
                    }
                } catch (Exception | Error e) {
                }
                return 1;
            }
        });
        mAdapter = new StatusAdapter();
        rvStatus.setAdapter(mAdapter);
        // The listener below does nothing on a failed load, so ad rows come only from the
        // insertion in loadData or from a later successful callback.
        CustomNativeAdsManager.loadNativeAd();
        CustomNativeAdsManager.addListener(nativeAdsListener = new CustomNativeAdsManager.NativeAdsListener() {
            @Override
            public void nativeAdsLoaded(NativeAdsManager nativeAdsManager, int adsType) {
                try {
                    // Pro users and a finishing activity get no ad insertion.
                    if (Common.isProUser(WAStatusListActivity.this)) {
                        return;
                    }
                    if (isFinishing()) {
                        return;
                    }
                    // Ads are merged only when the grid already has rows, so an empty screen keeps
                    // its empty-state text instead of showing ads alone.
                    if (mAdapter != null && mAdapter.getItemCount() > 0) {
                        try {
                            // The worker thread gets a snapshot taken on the UI thread, so it
                            // never reads statusAllFileList while the UI thread may be replacing
                            // it.
                            final ArrayList<ImgPkg> current = new ArrayList<>(statusAllFileList);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final ArrayList<ImgPkg> allListTemp = CustomNativeAdsManager.addNativeAdsInList(6, WAStatusListActivity.this, current);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The activity can finish while the worker runs, so
                                                // this is checked again before the list is touched.
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                statusAllFileList.clear();
                                                statusAllFileList.addAll(new ArrayList(allListTemp));
                                                allListTemp.clear();
                                                updateStatusAdapter();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void nativeAdsFail() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen rescans, so files added or removed while away show up;
        // dataRunning drops a call that comes while a scan is still running.
        loadData();
    }


    /**
     * Runs on the UI thread after each scan or ad merge: it switches between the grid and the
     * empty text, starts the one-time banner and rounded ad, notifies the adapter and clears
     * dataRunning.
     */
    private void updateStatusAdapter() {
        if (isFinishing()) {
            Log.i("updateStatusAdapter", "updateStatusAdapter :: Act Finish");
            return;
        }
        // An empty result shows tvNoDataAvailable; a non-empty one hides it.
        if (statusAllFileList != null && statusAllFileList.size() > 0) {
            findViewById(R.id.tvNoDataAvailable).setVisibility(View.GONE);
            if (!isLoadedAdsOneTime) {
                isLoadedAdsOneTime = true;
                loadBanner(WAStatusListActivity.this);
                View rlMainRoundAds = findViewById(R.id.rlMainRoundAds);
                rlMainRoundAds.setVisibility(View.VISIBLE);
                ImageView ivBubbleAds = findViewById(R.id.ivBubbleAds);
                CustomAdsHelper.showRoundedAds(this, rlMainRoundAds, ivBubbleAds, null, "STATUS_LISTING");
            }
        } else {
            findViewById(R.id.tvNoDataAvailable).setVisibility(View.VISIBLE);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Clearing the flag here, after the list has been published, lets the next onResume start
        // a new scan.
        dataRunning = false;
    }

    /**
     * Builds the list for selectedType off the UI thread, inserts ad rows through
     * CustomNativeAdsManager and publishes the result through updateStatusAdapter on the UI
     * thread.
     */
    private void loadData() {
        if (isFinishing()) {
            return;
        }
        // The gallery branch does not read folderPath, so this check skips it. It returns before
        // dataRunning is set.
        if (Common.isEmpty(folderPath) && selectedType != TYPE_FOR_GALLERY) {
            findViewById(R.id.tvNoDataAvailable).setVisibility(View.VISIBLE);
            return;
        }
        if (dataRunning) {
            return;
        }
        // The flag is set on the UI thread before the thread starts, so a second call made right
        // after this one already sees it.
        dataRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the activity is finishing at this point, the thread returns without
                    // clearing dataRunning.
                    if (isFinishing()) {
                        return;
                    }
                    final ArrayList<ImgPkg> allList = new ArrayList<>();
                    // Gallery mode reads the media store instead of a folder; its rows always
                    // carry -1 as the first ImgPkg argument, because no duration is measured here.
                    if (selectedType == TYPE_FOR_GALLERY) {
                        final String[] imageProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                        // The query returns both images and videos from external storage, newest
                        // DATE_TAKEN first, and the loop keeps that order.
                        Cursor cur = managedQuery(MediaStore.Files.getContentUri("external"), imageProjection, MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)", new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                        for (int i = 0; i < cur.getCount(); i++) {
                            cur.moveToPosition(i);
                            int pathColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                            String path = cur.getString(pathColumn);
                            // The extension checks are case-sensitive. For example, "IMG.JPG" and
                            // "a.jpeg" are kept, "clip.mp4" is kept, and "clip.MP4" or "a.Jpg" is
                            // skipped.
                            if (path.endsWith(".mp4")) {
                                allList.add(new ImgPkg(-1, new File(path)));
                            } else if (path.endsWith(".png") || path.endsWith(".PNG")
                                    || path.endsWith(".jpg") || path.endsWith(".JPG")
                                    || path.endsWith(".jpeg") || path.endsWith(".JPEG")) {
                                allList.add(new ImgPkg(-1, new File(path)));
                            }
                        }
                    } else {
                        // Reads the field once into a local, so the scan uses one value
                        // throughout.
                        String folderPathTemp = folderPath;
                        if (!Common.isEmpty(folderPathTemp)) {
                            try {
                                // Files inside VIDEO_FOLDER_PATH are listed without having their
                                // duration measured; see the size rule below.
                                String videoFolderPath = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.VIDEO_FOLDER_PATH);
                                File selectedFile = new File(folderPathTemp);
                                File[] files = selectedFile.listFiles();
                                if (files != null) {
                                    // Sorting only when there are two or more entries avoids a
                                    // pointless call. Example: lastModified values 100, 300, 200
                                    // end up in the order 300, 200, 100.
                                    if (files != null && files.length > 1) {
                                        // newest first
                                        Arrays.sort(files, new Comparator() {
                                            public int compare(Object object1, Object object2) {
                                                if (((File) object1).lastModified()
                                                        > ((File) object2).lastModified()) {
                                                    return -1;
                                                } else if (((File) object1).lastModified()
                                                        < ((File) object2).lastModified()) {
                                                    return 1;
                                                } else {
                                                    return 0;
                                                }
                                            }
                                        });
                                    }
                                    for (int i = 0; i < files.length; i++) {
                                        File file = files[i];

                                        String path = file.getAbsolutePath();
                                        // Directories and empty files are skipped.
                                        if (!file.isDirectory() && file.length() > 0) {
                                            // For paths that Common.isPathContainsTikTok matches,
                                            // ".mp4" is added to the local path string only, so
                                            // they take the video branch; the File stored in
                                            // ImgPkg keeps its real name.
                                            if (Common.isPathContainsTikTok(path) &&
                                                    !path.endsWith(".mp4")) {
                                                path = path + ".mp4";
                                                Log.i("path", "path:::::::" + file.toString() + ":: Length:" + file.length());
                                            }
                                            if (path.endsWith(".mp4")) {
                                                // A video is measured only if it is outside the
                                                // video folder and not matched by
                                                // isPathContainsTikTok. Others go to the size check
                                                // below.
                                                if ((Common.isEmpty(videoFolderPath) || !path.contains(videoFolderPath)) && !Common.isPathContainsTikTok(path)) {
                                                    try {
                                                        // Any failure while creating or querying the player
                                                        // leaves videoDuration at 0, and the file is still
                                                        // listed. The player is released right after the
                                                        // duration is read.
                                                        int videoDuration = 0;
                                                        try {
                                                            Uri uri = Uri.parse(path);
                                                            MediaPlayer player = MediaPlayer.create(WAStatusListActivity.this, uri);
                                                            videoDuration = player.getDuration();
                                                            player.release();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        } catch (Error e) {
                                                            e.printStackTrace();
                                                        }
                                                        allList.add(new ImgPkg(videoDuration, file));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // Unmeasured videos must be larger than 1000 * 100 =
                                                    // 100,000 bytes. For example, a 60,000-byte file is
                                                    // dropped and a 150,000-byte file is kept with
                                                    // duration -1.
                                                    if (file.length() > 1000 * 100) {
                                                        allList.add(new ImgPkg(-1, file));
                                                    }
                                                }
                                            } else if (path.endsWith(".png") || path.endsWith(".PNG")
                                                    || path.endsWith(".jpg") || path.endsWith(".JPG")
                                                    || path.endsWith(".jpeg") || path.endsWith(".JPEG")) {
                                                // Images follow the same case rules as in gallery
                                                // mode; files with any other extension are not
                                                // listed.
                                                allList.add(new ImgPkg(-1, file));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The activity may have finished during a long scan. Returning here skips the
                    // ad merge and the publish, and dataRunning stays set.
                    if (isFinishing()) {
                        return;
                    }
                    // The ad merge takes the sorted file list and returns a new list. The local
                    // list is cleared afterwards because only the returned one is published.
                    final ArrayList<ImgPkg> allListTemp = CustomNativeAdsManager.addNativeAdsInList(6, WAStatusListActivity.this, allList);
                    allList.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            // The list is cleared and refilled in place on the UI thread. A fresh
                            // copy is added because allListTemp is cleared right after.
                            statusAllFileList.clear();
                            statusAllFileList.addAll(new ArrayList(allListTemp));
                            allListTemp.clear();
                            updateStatusAdapter();
                        }
                    });
                } catch (Exception e) {
                    // A failed scan only clears the flag, so the next onResume can try again;
                    // nothing is published, and the grid keeps its previous rows.
                    dataRunning = false;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.no_menu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow goes through onBackPressed, so it also closes the help panel
        // and shows the exit ad.
        if (id == android.R.id.home) {
            Log.i("onBackPressed", "BackStack Count:" + getSupportFragmentManager().getBackStackEntryCount());
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open help panel and stays on the screen.
        if (rlHowToUse.getVisibility() == View.VISIBLE) {
            rlHowToUse.setVisibility(View.GONE);
            return;
        }
        // With a non-empty list, back goes to AdsCustomStatic.showAdsOnExit instead of the default
        // back handling; an empty list leaves at once.
        if (statusAllFileList != null && statusAllFileList.size() > 0) {
            AdsCustomStatic.showAdsOnExit(this, null, 0, true, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener was registered through a static manager, so it is removed here and later ad
        // loads no longer call back into this finished activity.
        CustomNativeAdsManager.removeListener(nativeAdsListener);
        nativeAdsListener = null;
    }

    public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type for file tiles. Ad rows get their type from NativeAdHelper.
         */
        private int TYPE_LIST = 2;

        public StatusAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Ad rows map their stored adsType to a view type through NativeAdHelper; the size
            // check returns TYPE_LIST when the list is empty.
            if (statusAllFileList.size() > 0 && statusAllFileList.get(position).isAds) {
                int adsType = NativeAdHelper.getItemViewType(statusAllFileList.get(position).adsType);
                return adsType;
            } else {
                return TYPE_LIST;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The three ad view types get holders from NativeAdHelper; any other view type
            // inflates a file tile.
            if (viewType == NativeAdHelper.TYPE_FB_ADS || viewType == NativeAdHelper.TYPE_ADMOB_ADS
                    || viewType == NativeAdHelper.TYPE_ADS_OTHER) {
                return NativeAdHelper.onCreateViewHolder(parent, viewType);
            } else {
                View itemView = LayoutInflater.from(WAStatusListActivity.this)
                        .inflate(R.layout.item_status_list, parent, false);
                RecyclerView.ViewHolder vh = new ViewHolder(itemView);
                return vh;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ImgPkg filePkg = statusAllFileList.get(position);
            if (viewHolder instanceof ViewHolder) {
                try {
                    final ViewHolder holder = (ViewHolder) viewHolder;
                    String path = "file://" + filePkg.getFile().getAbsolutePath();
                    if (!TextUtils.isEmpty(path)) {
                        Common.loadImage(WAStatusListActivity.this, path, holder.ivItem, R.drawable.placeholder);
                    }
                    // A TikTok video may have no extension, as loadData allows.
                    if (path.contains("mp4") || (Common.isPathContainsTikTok(path) && !Common.isImageFile(path))) {
                        holder.ivPlay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivPlay.setVisibility(View.INVISIBLE);
                    }
                    // The row position is stored as an Integer tag because the button listeners
                    // are attached once per ViewHolder and read the position back when clicked.
                    holder.llShare.setTag(position);
                    holder.llWhatsApp.setTag(position);
                    holder.llSave.setTag(position);
                    holder.llItem.setTag(position + "");
                    holder.llItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The whole list, ad rows included, goes to the preview, and "pos" is
                            // an index into that combined list.
                            WhatsDeleteApplication.setSelectedItemList(statusAllFileList);
                            Intent callPreview = new Intent(WAStatusListActivity.this, ImageVideoActivity.class);
                            callPreview.putExtra("isFromInstant", false);
                            callPreview.putExtra("pos", position);
                            callPreview.putExtra("selectedPkg", filePkg);
                            callPreview.putExtra("type", selectedType);
                            // The preview starts with request code 1000 through redirectToActivity
                            // from BaseActivity.
                            redirectToActivity(callPreview, 1000, true, false);
                        }
                    });
                } catch (Exception e) {

                }
            } else {
                // Rows that are not file tiles are bound by NativeAdHelper using the ad data in
                // the same ImgPkg.
                NativeAdHelper.onBindViewHolder(viewHolder, filePkg, WAStatusListActivity.this);
            }
        }

        @Override
        public int getItemCount() {
            return statusAllFileList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivItem;
            View llShare, llSave, llWhatsApp, ivPlay;
            boolean isLiveWall = false;
            RelativeLayout llItem;

            /**
             * The button listeners are set up here once and look up the current item through the
             * view's tag, so recycled holders act on whatever row they were last bound to.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ivItem = itemView.findViewById(R.id.ivItem);
                llItem = itemView.findViewById(R.id.llItem);
                llShare = itemView.findViewById(R.id.llShare);
                llSave = itemView.findViewById(R.id.llSave);
                ivPlay = itemView.findViewById(R.id.ivPlay);
                llWhatsApp = itemView.findViewById(R.id.llWhatsApp);
                llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Integer tag set in onBindViewHolder is unboxed back to an index into
                        // statusAllFileList.
                        int position = (int) v.getTag();
                        ImgPkg filePkg = statusAllFileList.get(position);
                        downloadAndShare(WAStatusListActivity.this, TYPE_SHARE, position, filePkg);
                    }
                });
                llSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        ImgPkg filePkg = statusAllFileList.get(position);
                        downloadAndShare(WAStatusListActivity.this, TYPE_SAVE, position, filePkg);
                    }
                });

                llWhatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        ImgPkg filePkg = statusAllFileList.get(position);
                        downloadAndShare(WAStatusListActivity.this, TYPE_WHATSAPP, position, filePkg);
                    }
                });
                // Which buttons show depends on the type and on whether the app named by
                // PKG_WHATS_APP is installed. A status row shows send and save, or save and share
                // if that app is missing.
                if (selectedType == TYPE_FOR_WHATSAPP_STATUS) {
                    if (Common.appInstalledOrNot(WAStatusListActivity.this, AppWatcherService.PKG_WHATS_APP)) {
                        llWhatsApp.setVisibility(View.VISIBLE);
                        llSave.setVisibility(View.VISIBLE);
                        llShare.setVisibility(View.GONE);
                    } else {
                        llWhatsApp.setVisibility(View.GONE);
                        llSave.setVisibility(View.VISIBLE);
                        llShare.setVisibility(View.VISIBLE);
                    }
                } else if (selectedType == TYPE_FOR_SAVE_STATUS) {
                    // Saved files need no save button, so only send and share can show, and send
                    // appears only when that app is installed.
                    if (Common.appInstalledOrNot(WAStatusListActivity.this, AppWatcherService.PKG_WHATS_APP)) {
                        llWhatsApp.setVisibility(View.VISIBLE);
                        llSave.setVisibility(View.GONE);
                        llShare.setVisibility(View.VISIBLE);
                    } else {
                        llWhatsApp.setVisibility(View.GONE);
                        llSave.setVisibility(View.GONE);
                        llShare.setVisibility(View.VISIBLE);
                    }
                } else if (selectedType == TYPE_FOR_GALLERY) {
                    // Gallery rows follow the same button rules as saved rows. For the remaining
                    // types, the buttons keep the visibility set in the layout.
                    if (Common.appInstalledOrNot(WAStatusListActivity.this, AppWatcherService.PKG_WHATS_APP)) {
                        llWhatsApp.setVisibility(View.VISIBLE);
                        llSave.setVisibility(View.GONE);
                        llShare.setVisibility(View.VISIBLE);
                    } else {
                        llWhatsApp.setVisibility(View.GONE);
                        llSave.setVisibility(View.GONE);
                        llShare.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
