/*
 * Copies every selected status file off the main thread behind a blocking "Saving ..." dialog. It
 * then tries to show an interstitial ad through the shared BaseActivity.latestInstance before
 * confirming with a toast. onPreExecute builds the dialog and doInBackground does the copies.
 * onPostExecute then either toasts at once or waits on ad callbacks, so several branches rely on
 * dismissLoading.
 */
package app.com.StatusSaver.Ui.Async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import app.com.StatusSaver.AppManagers.ApiCommunications.WebServices.ImgPkg;
import app.com.StatusSaver.Ui.BaseActivity;
import app.com.StatusSaver.Utils.Common;
import app.com.StatusSaver.Utils.Log;
import app.interstitial.winsofttech.InterstitialFbAdsCustom;

import java.util.HashMap;
import java.util.Set;

public class FileCopy extends AsyncTask<String, Void, String> {


    private int count = 0;
    private HashMap<String, ImgPkg> selectedFiles;
    private Activity context;

    public FileCopy(Activity context, HashMap<String, ImgPkg> selectedFiles) {
        // The map is copied, so changes the caller makes to its selection after starting the task
        // do not change the keys iterated in the background.
        this.selectedFiles = new HashMap<>(selectedFiles);
        this.context = context;
    }

    ProgressDialog progress;

    @Override
    protected String doInBackground(String... params) {
        try {
            // Waits one second before any copy starts; an interruption is only printed and the
            // copies still run.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Set<String> keySet = selectedFiles.keySet();

        // Each entry is copied on its own through Common.copyFileToDestination; an empty selection
        // skips the loop and still returns "Executed".
        for (String key : keySet) {
            count++;
            publishProgress();
            String srcPath = selectedFiles.get(key).getFile().getAbsolutePath();
            Common.copyFileToDestination(context, srcPath, true);
            Log.i("FileCopy", "FileCopy :: File Path : " + srcPath);
        }

        return "Executed";
    }


    @Override
    protected void onPostExecute(String result) {
        try {
            // With no live BaseActivity instance or ad helper there is no ad to wait for, so the
            // dialog closes and the save is confirmed at once.
            if (BaseActivity.latestInstance == null || BaseActivity.latestInstance.interstitialFbAdsCustom == null) {
                dismissLoading();
                Common.displayToastMessageShort(context, "Status Saved in Gallery!!", false);
                return;
            }
            // The listener is installed before loadAd is called so that load results reach this
            // task; the dialog stays up until a callback fires.
            BaseActivity.latestInstance.interstitialFbAdsCustom.listner = new InterstitialFbAdsCustom.InterStitialListner() {
                @Override
                public void onAdLoaded() {
                    dismissLoading();
                    // Clearing the shared listener keeps later loads on the same helper from
                    // calling back into this finished task.
                    BaseActivity.latestInstance.interstitialFbAdsCustom.listner = null;
                    // The toast is deferred to this close callback, so the confirmation appears
                    // only after the ad is dismissed.
                    BaseActivity.latestInstance.interstitialFbAdsCustom.setAdCloseListner(new InterstitialFbAdsCustom.InterStitialAdCloseListner() {
                        @Override
                        public void onAdClosed() {
                            try {
                                BaseActivity.latestInstance.interstitialFbAdsCustom.listnerAdClose = null;
                            } catch (Exception e) {
                            }
                            Common.displayToastMessageShort(context, "Status Saved in Gallery!!", false);
                        }
                    });
                    BaseActivity.latestInstance.showFbInterstitialAds();
                }

                @Override
                public void onAdFailedToLoad(int errorResId) {
                    dismissLoading();
                    BaseActivity.latestInstance.interstitialFbAdsCustom.listner = null;
                    Common.displayToastMessageShort(context, "Status Saved in Gallery!!", false);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdCloseAndRedirect(Intent intent, int requestCode, boolean isFinish, Activity activity) {

                }
            };
            // False means no load started and no callback will come, so this branch does the same
            // cleanup and toast as a failed load.
            final boolean status = BaseActivity.latestInstance.interstitialFbAdsCustom.loadAd();
            if (!status) {
                dismissLoading();
                BaseActivity.latestInstance.interstitialFbAdsCustom.listner = null;
                Common.displayToastMessageShort(context, "Status Saved in Gallery!!", false);
            }

        } catch (Exception e) {
            // Any exception still closes the dialog, but no confirmation is shown.
            dismissLoading();
            Log.logException(e);
        }
    }

    private void dismissLoading() {
        try {
            progress.dismiss();
        } catch (Exception e) {
            Log.logException(e);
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
        // Not cancelable, so only dismissLoading closes the dialog.
        progress.setCancelable(false);
        progress.show();
    }

}
