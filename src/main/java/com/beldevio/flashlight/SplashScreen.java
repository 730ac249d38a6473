package com.beldevio.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.app.libversioncheck.VersionCheck;
import com.beldevio.flashlight.common.Common;
import com.beldevio.flashlight.receivers.MyPhoneStateListener;

/**
 * The flashlight's start. It opens FlashScreen on a device with a camera flash and
 * LightScreenTorch otherwise; on Play Store installs it first waits for the AdMob interstitial to
 * load or fail (adReady) and shows it on the way. It stays under the screen it opened, which
 * finishes it on leaving (splashActivity). It also starts listening to calls for the call flash.
 */
public class SplashScreen extends BaseActivity {

    public static SplashScreen splashActivity;
    private static MyPhoneStateListener phoneStateListener;
    private boolean isRedirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashActivity = this;
        act = this;
        VersionCheck.context = getApplicationContext();
        listenToCalls();

        loadInterstitialAd(R.string.AdMobInterstitial_FlashScreen);
        if (!isFromGooglePlayStore) {
            adReady();
        }
    }

    /**
     * Registers the MyPhoneStateListener, which starts FlashService on ringing. It outlives this
     * screen; the static field keeps it (the system holds it only weakly), and a later start
     * replaces it.
     */
    private void listenToCalls() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = new MyPhoneStateListener(getApplicationContext());
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: no call flash.
        }
    }

    public void adReady() {
        // Load and failure may both report; only the first one redirects.
        if (isRedirected || isFinishing()) {
            return;
        }
        isRedirected = true;
        Intent intent;
        if (Common.hasFlashLight(this)) {
            intent = new Intent(this, FlashScreen.class);
        } else {
            intent = new Intent(this, LightScreenTorch.class);
        }
        if (interstitialAdsForAdmob != null) {
            interstitialAdsForAdmob.showInterstitial(intent, 1, false, false);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the empty start screen after the torch screen closed: leave too.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (splashActivity == this) {
            splashActivity = null;
        }
        super.onDestroy();
    }
}
