// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network SDK; not served, reaches
// no server here). initialize() marks the SDK ready and reports success to the init listener on
// the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * initialize() only sets a static flag that isInitialized reads and posts a success result on the
 * main thread; Audience Network does real setup and can report failure.
 */
public class AudienceNetworkAds {

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {

        private InitListener initListener;

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public void initialize() {
            initialized = true;
            final InitListener listener = initListener;
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized(new InitResult() {
                        @Override
                        public boolean isSuccess() {
                            return true;
                        }

                        @Override
                        public String getMessage() {
                            return "Audience Network stand-in ready (no network is reached)";
                        }
                    });
                }
            });
        }
    }
}
