// Stand-in for com.facebook.ads.MediaView (Facebook Audience Network SDK; not served here).
// Where a native ad's image or icon goes: a plain FrameLayout that NativeAd fills with a placeholder.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
