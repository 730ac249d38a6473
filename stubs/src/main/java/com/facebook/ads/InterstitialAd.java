// Stand-in for com.facebook.ads.InterstitialAd (Facebook Audience Network SDK; not served, fetches
// nothing here). loadAd with a non-empty placement id delivers a plain ad (onAdLoaded on the main
// thread); an empty or null id reports onError. show() puts up a plain full-screen placeholder
// (title and body, no media), reports it displayed, then closes it and reports it dismissed. A shown
// ad is used up: isAdLoaded() is false until the next load.
package com.facebook.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.EnumSet;

/**
 * Loading fetches nothing: a non-empty placement id marks the ad loaded on the main thread, an
 * empty one reports a no-fill error, and cache flags are ignored. show() uses up the ad and opens
 * a placeholder dialog only when the context is an Activity that is not finishing. It then posts
 * displayed, impression and dismissed callbacks in a row and closes the dialog right after,
 * whereas Audience Network opens its own ad screen until the user closes it.
 */
public class InterstitialAd implements Ad {

    private static final String PLACEHOLDER_TITLE = "Test Ad (Audience Network)";
    private static final String PLACEHOLDER_BODY = "Placeholder interstitial: nothing was fetched.";

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean adLoaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public interface InterstitialLoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> cacheFlags);

        InterstitialLoadAdConfig build();
    }

    private static class LoadConfig implements InterstitialLoadAdConfig {
        InterstitialAdListener listener;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        final LoadConfig config = new LoadConfig();
        return new InterstitialAdLoadConfigBuilder() {
            @Override
            public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
                config.listener = listener;
                return this;
            }

            @Override
            public InterstitialAdLoadConfigBuilder withCacheFlags(EnumSet<CacheFlag> cacheFlags) {
                // Nothing to cache: the placeholder has no media.
                return this;
            }

            @Override
            public InterstitialLoadAdConfig build() {
                return config;
            }
        };
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        adListener = ((LoadConfig) config).listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    adLoaded = false;
                    if (adListener != null) {
                        adListener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill: empty placement id"));
                    }
                    return;
                }
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded && !destroyed;
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        adLoaded = false;
        final Dialog screen = showPlaceholder();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (screen != null) {
                    screen.dismiss();
                }
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    private Dialog showPlaceholder() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        Dialog screen = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setText(PLACEHOLDER_TITLE + "\n" + PLACEHOLDER_BODY);
        screen.setContentView(text);
        screen.show();
        return screen;
    }

    public void destroy() {
        destroyed = true;
        adLoaded = false;
        adListener = null;
    }
}
