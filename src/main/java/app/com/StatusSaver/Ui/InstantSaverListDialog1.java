/*
 * Reads the watcher's queue through FileObserverService.getNewStatusFiles, which also drops files
 * that no longer exist. It sorts the files by modification time and wraps each one, with its video
 * duration, into an ImgPkg row for DialogItemsAdapter. isFileSelected and checkUnCheckFileSelected
 * are the public hooks that keep selectedFiles, and both buttons pass that map to AppConstant.
 * OnItemSelect opens the preview.
 */
package app.com.StatusSaver.Ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppService.FileObserverService;
import app.com.StatusSaver.Ui.Adapters.DialogItemsAdapter;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.WhatsDeleteApplication;
import app.com.StatusSaver.interfaces.OnItemSelectListner;
import app.com.myapp.R;
import app.interstitial.winsofttech.AdsCustomStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The instant saver's quick list, shown as a dialog from the "New Status" notification. It lists
 * the new statuses the watcher queued, newest first. Rows are ticked to select several; Save
 * copies the selected ones to the saved folder and WhatsApp sends them to WhatsApp. A tap on a
 * picture opens it in ImageVideoActivity.
 */
public class InstantSaverListDialog1 extends BaseActivity implements OnItemSelectListner {

    /**
     * Starts with an empty list; loadData fills it through refreshData.
     */
    private DialogItemsAdapter mAdapter;
    /**
     * Selected files, keyed by their "file://" path as the adapter passes it.
     */
    private HashMap<String, ImgPkg> selectedFiles = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_instant_saver_list);
        // Screen width split over the three grid columns; for example, 1080 px gives square 360 px
        // cells.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 3;
        RecyclerView rvStatus = findViewById(R.id.rvStatus);
        rvStatus.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new DialogItemsAdapter(this, new ArrayList<ImgPkg>(), this, itemWidth, itemWidth);
        rvStatus.setAdapter(mAdapter);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stop at an empty selection with a toast instead of calling
                // AppConstant with an empty map.
                if (selectedFiles.isEmpty()) {
                    Common.displayToastMessageShort(InstantSaverListDialog1.this, "Please select status", false);
                    return;
                }
                AppConstant.saveVideoImage(InstantSaverListDialog1.this, selectedFiles);
            }
        });
        findViewById(R.id.btnWhatsApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFiles.isEmpty()) {
                    Common.displayToastMessageShort(InstantSaverListDialog1.this, "Please select status", false);
                    return;
                }
                AppConstant.saveAndShareAllVideoImage(InstantSaverListDialog1.this, selectedFiles);
            }
        });
        // Only the regular WhatsApp package is checked, so a device with only the business app
        // also loses this button.
        if (!Common.isWhatsAppInstalled(this)) {
            findViewById(R.id.btnWhatsApp).setVisibility(View.GONE);
        }
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is read only in onCreate, so statuses queued while the dialog stays open do not
        // appear until it is created again.
        loadData();
    }

    private void loadData() {
        ArrayList<File> files = FileObserverService.getNewStatusFiles();
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // file2 is compared first, which gives descending order: a file modified at 2000
                // ms sorts before one at 1000 ms, so the newest comes first.
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });
        ArrayList<ImgPkg> list = new ArrayList<>();
        for (File file : files) {
            // Skips directories and empty files, for example a status that was created but not yet
            // written.
            if (file.isDirectory() || file.length() == 0) {
                continue;
            }
            // -1 means no known duration, which covers pictures and videos whose metadata cannot
            // be read.
            int duration = -1;
            if (file.getName().endsWith(".mp4")) {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(file.getAbsolutePath());
                    // The duration comes back as text in milliseconds; a null or non-numeric value
                    // throws, and the catch leaves -1.
                    duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            list.add(new ImgPkg(duration, file));
        }
        mAdapter.refreshData(list);
        // The "no data" text shows only when no file is left after the filtering above.
        findViewById(R.id.tvNoDataAvailable).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public boolean isFileSelected(String filePath) {
        // Matches only the exact key string stored by checkUnCheckFileSelected.
        return selectedFiles.containsKey(filePath);
    }

    /**
     * Toggles the file's selection and returns whether it is now selected.
     */
    public boolean checkUnCheckFileSelected(String filePath, ImgPkg filePkg) {
        // Acts as a toggle: a second call with the same path removes the entry again.
        if (selectedFiles.containsKey(filePath)) {
            selectedFiles.remove(filePath);
            return false;
        }
        selectedFiles.put(filePath, filePkg);
        return true;
    }

    @Override
    public void OnItemSelect(ImgPkg img, int index, ArrayList<ImgPkg> oImgPkgList) {
        // The whole list goes through the application's static holder, not the intent; pos tells
        // ImageVideoActivity which row to open.
        WhatsDeleteApplication.setSelectedItemList(oImgPkgList);
        Intent i = new Intent(this, ImageVideoActivity.class);
        i.putExtra("isFromInstant", true);
        i.putExtra("pos", index);
        i.putExtra("selectedPkg", img);
        AdsCustomStatic.showAdsAndRedirect(this, i, 1000, true, true);
    }
}
