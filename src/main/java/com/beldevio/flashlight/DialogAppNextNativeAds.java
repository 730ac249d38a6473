/*
 * Shows an Appnext native ad's title and description in a dialog without a window title, and
 * dismisses it from the close icon. The caller must pass the ad through setNativeAd before the
 * dialog is first shown.
 */
package com.beldevio.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.appnext.nativeads.NativeAd;

/**
 * Shows a loaded Appnext native ad: its title and description, with a close icon.
 */
public class DialogAppNextNativeAds extends Dialog {

    private NativeAd nativeAd;

    public DialogAppNextNativeAds(Activity a) {
        super(a);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Dialog runs onCreate only once, so a later setNativeAd does not refresh the texts already
     * shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_appnext_native_ads);
        ((TextView) findViewById(R.id.tvAdTitle)).setText(nativeAd.getAdTitle());
        ((TextView) findViewById(R.id.tvAdDescription)).setText(nativeAd.getAdDescription());
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
