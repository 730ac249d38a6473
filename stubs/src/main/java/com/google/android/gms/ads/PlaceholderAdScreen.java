// Part of the Google Mobile Ads stand-in (no SDK class of this name): the plain full-screen placeholder that
// both stand-in interstitials show. It reports the ad shown, then closes it and reports it dismissed, on the
// main thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public final class PlaceholderAdScreen {

    private PlaceholderAdScreen() {
    }

    public static void show(Context context, Runnable shown, final Runnable dismissed) {
        final Dialog screen;
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            screen = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView text = new TextView(context);
            text.setText("Test Ad (AdMob)\nPlaceholder interstitial: nothing was fetched.");
            screen.setContentView(text);
            screen.show();
        } else {
            screen = null;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(shown);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (screen != null) {
                    screen.dismiss();
                }
                dismissed.run();
            }
        });
    }
}
