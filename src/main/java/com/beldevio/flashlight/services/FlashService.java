package com.beldevio.flashlight.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.beldevio.flashlight.AppGlobal;
import com.beldevio.flashlight.receivers.MyPhoneStateListener;

/**
 * Blinks the camera flash for an incoming call until the call is picked up or stops ringing. With
 * the extra "isMessage" true it gives a short burst instead. However it ends, the camera is
 * released and AppGlobal's flash-service flag is cleared, so the next alert may start.
 */
public class FlashService extends Service {

    private static final long BLINK_DELAY = 250;
    // On, off, three times over.
    private static final int MESSAGE_TOGGLES = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean isFlashOn;
    private boolean isMessage;
    private int toggles;

    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            boolean done = isMessage ? toggles >= MESSAGE_TOGGLES
                    : (!MyPhoneStateListener.phoneRinging || AppGlobal.isCallPickUp());
            if (done) {
                stopFlashing();
                return;
            }
            try {
                setTorch(!isFlashOn);
            } catch (RuntimeException e) {
                stopFlashing();
                return;
            }
            toggles++;
            handler.postDelayed(this, BLINK_DELAY);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected boolean isMessage(Intent intent) {
        return intent != null && intent.getBooleanExtra("isMessage", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isMessage = isMessage(intent);
        toggles = 0;
        handler.removeCallbacks(blinkRunnable);
        try {
            if (camera == null) {
                camera = Camera.open();
                try {
                    // Some devices light the torch only while a preview runs; a detached texture
                    // gives it a target.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                } catch (Exception | Error e) {
                }
                camera.startPreview();
            }
        } catch (RuntimeException e) {
            // No back camera (null), camera busy or not permitted.
            stopFlashing();
            return START_NOT_STICKY;
        }
        handler.post(blinkRunnable);
        return START_NOT_STICKY;
    }

    private void setTorch(boolean on) {
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        isFlashOn = on;
    }

    private void stopFlashing() {
        releaseTorch();
        stopSelf();
    }

    private void releaseTorch() {
        handler.removeCallbacks(blinkRunnable);
        if (camera != null) {
            try {
                setTorch(false);
                camera.stopPreview();
            } catch (RuntimeException e) {
            }
            camera.release();
            camera = null;
        }
        AppGlobal.setFlashServiceStarted(false);
    }

    @Override
    public void onDestroy() {
        releaseTorch();
        super.onDestroy();
    }
}
