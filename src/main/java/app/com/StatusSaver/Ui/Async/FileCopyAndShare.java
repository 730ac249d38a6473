/*
 * Copies one status file in the background and then shares the copy in one of three ways chosen by
 * the constructor's type. Type 1 sends it to the app named by AppWatcherService.PKG_WHATS_APP.
 * Type 2 offers it through a chooser limited to the com.facebook.katana package, and type 3 offers
 * it to any app. The copy result is kept in destinationFile between doInBackground and
 * onPostExecute, and nothing is shared unless that file exists.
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
import app.com.StatusSaver.Ui.MainListingActivity;
import app.com.StatusSaver.Utils.AppConstant;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;

import app.com.myapp.R;

import java.io.File;
import java.util.ArrayList;

public class FileCopyAndShare extends AsyncTask<String, Void, String> {


    private ImgPkg selectedFile;
    private Activity context;
    private File destinationFile;
    ProgressDialog progress;
    /**
     * Any value other than 1, 2 or 3 makes onPostExecute only close the dialog.
     */
    private int type = 0;

    public FileCopyAndShare(Activity context, ImgPkg selectedFile, int type) {
        this.selectedFile = selectedFile;
        this.context = context;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... params) {
        publishProgress();
        String srcPath = selectedFile.getFile().getAbsolutePath();
        // Set on the worker thread and read only in onPostExecute, which AsyncTask runs on the UI
        // thread after this method returns.
        destinationFile = Common.copyFileToDestination(context, srcPath, true);
        Log.i("FileCopy", "FileCopy :: File Path : " + srcPath);
        Log.i("FileCopy", "FileCopy :: Result : " + destinationFile.getAbsolutePath());

        return "Executed";
    }


    @Override
    protected void onPostExecute(String result) {

        progress.dismiss();
        // If the copy produced no file, the task ends here with no share and no message.
        if (!destinationFile.exists())
            return;
        if (type == 1) {
            try {
                Intent share = new Intent();
                // A multi-item send carrying a one-element list, the same form FileCopyAllAndShare
                // uses for this target app.
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.setPackage(AppWatcherService.PKG_WHATS_APP);
                share.putExtra(Intent.EXTRA_SUBJECT, "Set Status");
                share.setType(Common.isImageFile(destinationFile.getName()) ? "image/*" : "video/*");
                ArrayList<Uri> imageUris = new ArrayList<Uri>();


                Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", destinationFile);
                imageUris.add(fileUri);

                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                // Started for a result with request code 1001; the two chooser branches below use
                // plain startActivity.
                context.startActivityForResult(share, 1001);
            } catch (Exception e) {
                // Failures are only printed, so the user sees the dialog close and nothing else.
                e.printStackTrace();
            }
        } else if (type == 2) {
            try {


                Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", destinationFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                // A package set on the target intent limits the chooser to that package's
                // activities.
                share.setPackage("com.facebook.katana");
                share.setType(Common.isImageFile(destinationFile.getName()) ? "image/*" : "video/*");
                share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                share.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
                context.startActivity(Intent.createChooser(share, "share:"));
                // The analytics label tells apart shares started from MainListingActivity and from
                // any other activity.
                AppConstant.sendEvent("Fb Share", "Fb Share", (context instanceof MainListingActivity ? "FB Share From Home" : "FB Share From Details"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            try {

                Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", destinationFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(Common.isImageFile(destinationFile.getName()) ? "image/*" : "video/*");
                share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                share.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
                context.startActivity(Intent.createChooser(share, "share:"));
                // Sent only after startActivity returns without throwing, so failed shares are not
                // counted.
                AppConstant.sendEvent("Normal Share", "Normal Share", "Normal Share From Home");

            } catch (Exception e) {
                e.printStackTrace();
            }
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
