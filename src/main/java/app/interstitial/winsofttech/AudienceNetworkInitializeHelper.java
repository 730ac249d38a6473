/*
 * Starts the Audience Network SDK only when it is not already running, so repeated calls to
 * initialize skip the setup; the outcome of the start reaches onInitialized.
 */
package app.interstitial.winsofttech;

import android.content.Context;

import app.com.StatusSaver.Utils.Log;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once per process, before any Facebook ad is requested.
 */
public class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializeHelper())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // Only logs the outcome; a failed start is not retried here.
        Log.i("AudienceNetwork", "Initialized: " + result.isSuccess() + " : " + result.getMessage());
    }
}
