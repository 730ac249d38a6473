/*
 * Copies each selected status file in the background, records the copied file on each entry, and
 * hands all copies to the app named by AppWatcherService.PKG_WHATS_APP in one multi-item send.
 * doInBackground fills selectedFilesNew. onPostExecute reads it on the UI thread after the copies
 * finish, so the share list points at the copied locations rather than the originals.
 */
package app.com.StatusSaver.Ui.Async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.AppService.AppWatcherService;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FileCopyAllAndShare extends AsyncTask<String, Void, String> {

    ProgressDialog progress;
    /**
     * Holds the same ImgPkg objects once their file is swapped for the copy; written only in
     * doInBackground, read only in onPostExecute.
     */
    private HashMap<String, ImgPkg> selectedFilesNew = new HashMap<>();
    private int count = 0;
    private HashMap<String, ImgPkg> selectedFiles;
    private Activity context;

    public FileCopyAllAndShare(Activity context, HashMap<String, ImgPkg> selectedFiles) {
        this.selectedFiles = new HashMap<>(selectedFiles);
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        Set<String> keySet = selectedFiles.keySet();

        for (String key : keySet) {
            count++;
            publishProgress();
            ImgPkg value = selectedFiles.get(key);
            String srcPath = value.getFile().getAbsolutePath();
            File file = Common.copyFileToDestination(context, srcPath, true);
            // The map copy is shallow, so this setFile call is made on the caller's own ImgPkg.
            value.setFile(file);
            selectedFilesNew.put(key, value);
            Log.i("FileCopy", "FileCopy :: File Path : " + srcPath);
        }

        return "Executed";
    }


    @Override
    protected void onPostExecute(String result) {

        // Closed first so the dialog is gone whether or not the share starts.
        progress.dismiss();

        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.setPackage(AppWatcherService.PKG_WHATS_APP);
            share.putExtra(Intent.EXTRA_SUBJECT, "Set Status");
            // The selection can mix images and videos.
            share.setType("*/*");
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            Set<String> keySet = selectedFilesNew.keySet();
            File destFile = null;
            for (String key : keySet) {
                System.out.println("key : " + key);

                ImgPkg imgPkg = selectedFilesNew.get(key);
                destFile = imgPkg.getFile();


                // The authority, package name plus ".provider", must match the app's declared
                // FileProvider; a file outside its configured paths throws and lands in the catch
                // below.
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", destFile);
                imageUris.add(fileUri);


            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Request code 1001 lets the calling activity recognise this share's result in
            // onActivityResult.
            context.startActivityForResult(share, 1001);
        } catch (Exception e) {
            // Failures, for example the target app not being installed, are printed and told.
            e.printStackTrace();
            Common.displayToastMessageShort(context, "WhatsApp not installed", false);
        }
    }


    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(context);
        progress.setMessage("Saving ...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
    }

}
