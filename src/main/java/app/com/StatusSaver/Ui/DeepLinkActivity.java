/*
 * Forwards to the listing screen if the app is already running, and to the splash screen
 * otherwise. It copies any Bundle stored under the extra key bundle onto the new intent, then
 * finishes itself.
 */
package app.com.StatusSaver.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.com.StatusSaver.Utils.Log;
import app.com.StatusSaver.WhatsDeleteApplication;

public class DeepLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DeepLinkActivity", "" + WhatsDeleteApplication.isAppRunning);
        Intent mIntent;
        if (WhatsDeleteApplication.isAppRunning) {
            mIntent = new Intent(this, MainListingActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing listing screen and clears the screens
            // above it instead of stacking a new one.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            mIntent = new Intent(this, SplashActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        try {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("bundle")) {
                        mIntent.putExtras(getIntent().getBundleExtra("bundle"));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(mIntent);
        finish();
    }
}
