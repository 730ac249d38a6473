/*
 * Counts and deletes WhatsApp media by kind. onCreate resolves the status folder once, then
 * loadSizes counts every kind on a worker thread and posts the row texts through the handler. The
 * Clean button goes to askAndClean, which needs at least one ticked box and a confirmation before
 * clean deletes on a worker thread and then calls loadSizes again. A kind is one index shared by
 * KIND_FOLDERS, KIND_NAMES, KIND_CHECK_IDS and checkBoxes, and statusFolder is read by both worker
 * threads.
 */
package app.com.StatusSaver.cleaner;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import app.com.StatusSaver.Ui.BaseActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.myapp.R;

import java.io.File;

/**
 * Shows how much WhatsApp's media folders hold, one row per kind (images, videos, audio,
 * documents, statuses), and deletes the files of the ticked kinds after a confirmation. The media
 * folders are the siblings of the status folder that Common.getWhatsAppPath stores
 * (STATUS_FOLDER_PATH, WhatsApp's "Media/.Statuses"). Folders and ".nomedia" markers stay.
 */
public class WhatsAppCleanerActivity extends BaseActivity {

    // Folders of each kind inside WhatsApp's Media folder; null stands for the status folder itself.
    private static final String[][] KIND_FOLDERS = {
            {"WhatsApp Images"},
            {"WhatsApp Video"},
            {"WhatsApp Audio", "WhatsApp Voice Notes"},
            {"WhatsApp Documents"},
            {null}};
    /**
     * Kept in the same order as KIND_FOLDERS and KIND_CHECK_IDS, because a kind's index picks its
     * label, checkbox and folders; adding a kind needs an entry at the same position in all three.
     */
    private static final int[] KIND_NAMES = {R.string.cleaner_images, R.string.cleaner_videos,
            R.string.cleaner_audio, R.string.cleaner_documents, R.string.cleaner_statuses};
    private static final int[] KIND_CHECK_IDS = {R.id.cbImages, R.id.cbVideos, R.id.cbAudio,
            R.id.cbDocuments, R.id.cbStatuses};

    /**
     * Sized from KIND_CHECK_IDS so that checkBoxes[i] is the box for kind i.
     */
    private CheckBox[] checkBoxes = new CheckBox[KIND_CHECK_IDS.length];
    private TextView tvTotal;
    /**
     * Stays null when no status path is stored; every kind then resolves to null folders and
     * counts zero.
     */
    private File statusFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_cleaner);
        setupToolbar("Cleaner for WhatsApp");
        for (int i = 0; i < KIND_CHECK_IDS.length; i++) {
            checkBoxes[i] = findViewById(KIND_CHECK_IDS[i]);
        }
        tvTotal = findViewById(R.id.tvTotal);
        findViewById(R.id.btnClean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askAndClean();
            }
        });
        // Runs before the preference is read on the next line, since it is what stores
        // STATUS_FOLDER_PATH there.
        Common.getWhatsAppPath(this);
        String statusPath = sharedPreference.getFromSharedPreference(SharedPreferenceManagerFile.STATUS_FOLDER_PATH);
        if (!Common.isEmpty(statusPath)) {
            statusFolder = new File(statusPath);
        }
        loadSizes();
    }

    private File[] getKindFolders(int kind) {
        // The array has one slot per folder name even when statusFolder is null, so the caller
        // gets null entries, which walk skips.
        File[] folders = new File[KIND_FOLDERS[kind].length];
        if (statusFolder == null) {
            return folders;
        }
        for (int i = 0; i < folders.length; i++) {
            String name = KIND_FOLDERS[kind][i];
            // A null name is the status folder itself; any other name is its sibling, so
            // ".../Media/.Statuses" gives ".../Media/WhatsApp Video".
            folders[i] = name == null ? statusFolder : new File(statusFolder.getParentFile(), name);
        }
        return folders;
    }

    /**
     * Walks a folder and its subfolders: result[0] counts the files, result[1] adds their bytes.
     * With delete set, each counted file is deleted and only the deleted ones are counted.
     */
    private static void walk(File folder, boolean delete, long[] result) {
        // A null folder, or one that listFiles can't read or that doesn't exist, adds nothing.
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, delete, result);
            } else if (!file.getName().equals(".nomedia")) {
                // Read before deleting, since a deleted file reports a length of 0.
                long length = file.length();
                // A file that fails to delete is left out of both the count and the bytes, so the
                // toast shows only what was removed.
                if (!delete || file.delete()) {
                    result[0]++;
                    result[1] += length;
                }
            }
        }
    }

    /**
     * Counts every kind on a worker thread and writes the rows and the total on the main thread.
     */
    private void loadSizes() {
        new Thread() {
            @Override
            public void run() {
                // One [count, bytes] pair per kind; audio adds both of its folders into the same
                // pair.
                final long[][] kinds = new long[KIND_FOLDERS.length][2];
                for (int kind = 0; kind < KIND_FOLDERS.length; kind++) {
                    for (File folder : getKindFolders(kind)) {
                        walk(folder, false, kinds[kind]);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long total = 0;
                        for (int kind = 0; kind < kinds.length; kind++) {
                            checkBoxes[kind].setText(getString(KIND_NAMES[kind]) + " (" + kinds[kind][0] + " files, "
                                    + Formatter.formatShortFileSize(WhatsAppCleanerActivity.this, kinds[kind][1]) + ")");
                            // The total adds every kind's bytes, ticked or not.
                            total += kinds[kind][1];
                        }
                        tvTotal.setText("Total: " + Formatter.formatShortFileSize(WhatsAppCleanerActivity.this, total));
                    }
                });
            }
        }.start();
    }

    private void askAndClean() {
        boolean anyChecked = false;
        for (CheckBox checkBox : checkBoxes) {
            // True if any box is ticked.
            anyChecked |= checkBox.isChecked();
        }
        if (!anyChecked) {
            Common.displayToastMessageShort(this, "Please select what to clean.", false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Clean WhatsApp media");
        builder.setMessage("All files of the selected kinds will be deleted. This can't be undone.");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clean();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes the files of the ticked kinds on a worker thread, then reports how many went and
     * counts again.
     */
    private void clean() {
        // The ticks are copied before the worker starts, so the worker reads no views, and ticking
        // during the clean doesn't change what is deleted.
        final boolean[] checked = new boolean[checkBoxes.length];
        for (int kind = 0; kind < checkBoxes.length; kind++) {
            checked[kind] = checkBoxes[kind].isChecked();
        }
        showLoading("Cleaning...");
        new Thread() {
            @Override
            public void run() {
                // One [count, bytes] pair summed over all ticked kinds, for the toast.
                final long[] deleted = new long[2];
                for (int kind = 0; kind < checked.length; kind++) {
                    if (checked[kind]) {
                        for (File folder : getKindFolders(kind)) {
                            walk(folder, true, deleted);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Common.displayToastMessageShort(WhatsAppCleanerActivity.this, deleted[0] + " files deleted ("
                                + Formatter.formatShortFileSize(WhatsAppCleanerActivity.this, deleted[1]) + ")", false);
                        // Counting again shows what remains, including files that failed to
                        // delete.
                        loadSizes();
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home arrow acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
