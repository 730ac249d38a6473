// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK; not served, reaches no
// server here). initialize reports, on the main thread, one adapter (the SDK itself) as ready.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        final AdapterStatus ready = new AdapterStatus() {
            @Override
            public State getInitializationState() {
                return State.READY;
            }

            @Override
            public String getDescription() {
                return "Mobile Ads stand-in (no network is reached)";
            }

            @Override
            public int getLatency() {
                // This stub reports a fixed latency of 0 and a READY state, where the SDK reports
                // the measured latency and real state of each adapter.
                return 0;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public Map<String, AdapterStatus> getAdapterStatusMap() {
                        return Collections.singletonMap(MobileAds.class.getName(), ready);
                    }
                });
            }
        });
    }
}
