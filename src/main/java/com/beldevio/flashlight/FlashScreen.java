/*
 * Runs the flashlight main screen, driving the device torch through the legacy Camera API with
 * turnOnFlash and turnOffFlash, which keep isFlashOn and swap a lit and an unlit button image.
 * Blinking comes in two forms that share mbIsAutoStarted: a background thread started by the auto
 * button that posts toggles to the UI thread, and the runSOS handler chain started from the
 * slider; clearing the flag ends either one. The camera is opened in onCreate and onStart and
 * released in onStop, and onPause turns the torch off. The screen also rotates a compass image
 * from smoothed headings, offers a rating dialog on launch and on back, and pulses the share and
 * native-ad panels with endless zoom animations.
 */
package com.beldevio.flashlight;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libversioncheck.VersionCheck;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.beldevio.flashlight.common.Common;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import com.beldevio.flashlight.services.CompassAssistant;
import com.xw.repo.BubbleSeekBar;

import java.util.Arrays;
import java.util.Collections;

/**
 * The activity is also the compass listener. Its callbacks come from the CompassAssistant built in
 * onResume, which onPause stops.
 */
public class FlashScreen extends BaseActivity implements CompassAssistant.CompassAssistantListener {

    /**
     * Cached camera parameters. Together with camera, a null value here makes both torch methods
     * return early. Each torch change reads them from the camera again before it edits them.
     */
    Camera.Parameters params;
    /**
     * Set after the try block in turnOnFlash, so it becomes true even when a camera call there
     * threw. turnOffFlash clears it only after its camera calls have run.
     */
    private boolean isFlashOn;
    private Camera camera;
    private BubbleSeekBar bblSeekBar;
    ImageView moImgBtn, moImgShadow;
    /**
     * Start angle for the next compass rotation. Each smoothed reading animates from here to the
     * new angle and then replaces it, so the rotations join up.
     */
    private float currentDegree = 0f;
    private ImageView imgCompass;
    private CompassAssistant compassAssistant;
    Button btnAuto;
    Button btnMore;

    /**
     * True while either blink mode runs. While it is set, hideShadow does nothing, so the button
     * images are not swapped and animated on every toggle.
     */
    boolean mbIsAutoStarted;
    // The current auto-blink worker. An older worker, still asleep when blinking restarts, ends
    // instead of toggling alongside it.
    private volatile Thread autoThread;
    private SurfaceTexture previewTexture;

    public void moreButtonClick(View v) {
        redirectToMyAppListScreen(FlashScreen.this);
    }

    /*
     * Maps seek bar steps to blink speeds; 0 toggles SOS, -1 is the fastest blink.
     */
    private int[] blinkSpeeds = new int[]{6, 7, 8, 9, -1, 0, 1, 2, 3, 4, 5};
    /**
     * Milliseconds between toggles in both blink modes, so one on and off cycle takes twice this.
     * It starts at 500 and is set from the slider.
     */
    long blinkDelay = 500;
    /**
     * Created on the thread that builds the activity, which is the main thread, so runSOS and the
     * delayed first turn-on run where the views live.
     */
    private Handler handler = new Handler();

    /**
     * Each run toggles the torch once and posts itself again after blinkDelay. Once the flag is
     * false, the next run does nothing and the chain ends without any explicit removal.
     */
    Runnable runSOS = new Runnable() {

        @Override
        public void run() {
            if (mbIsAutoStarted) {
                if (!isFlashOn) {
                    turnOnFlash();
                } else {
                    turnOffFlash();
                }
                handler.postDelayed(this, blinkDelay);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        isFirstBanner = true;

        setContentView(R.layout.flash_light);
        initializeComponents();
        ratingDialog();

        btnAuto = findViewById(R.id.btnAuto);
        btnMore = findViewById(R.id.btnMore);

        // Opens the camera before the delayed turn-on is posted, so the torch can light 800 ms
        // later if the camera is available.
        getCamera();

        try {
            getIntent().getExtras().getBoolean("lightOn");
        } catch (Exception e){}

        // Lights the torch 800 ms after creation. If the camera was released in the meantime,
        // turnOnFlash just returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                turnOnFlash();
            }
        }, 800);

        loadAds();
        loadInterstitialAd(R.string.AdMobInterstitial_FlashScreen);

        ImageView iv = findViewById(R.id.ivSetting);
        changeImageColor(iv);

        loadNativeAds();

        showShareButtons();
    }

    /**
     * Binds the views and starts the slider at the midpoint. hideShadow(true) runs here while the
     * flag is still false, so the unlit image is shown with its reveal.
     */
    private void initializeComponents() {
        imgCompass = findViewById(R.id.imgCompass);
        moImgBtn = findViewById(R.id.imgBtn);
        moImgShadow = findViewById(R.id.imgShadow);
        bblSeekBar = findViewById(R.id.bblSeekBar);
        bblSeekBar.setProgress(50);
        hideShadow(true);
        disablePhoneSleep();
        bblSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                super.onProgressChanged(bubbleSeekBar, progress, progressFloat);
                Log.i("BubbleSeekBar", "onProgressChanged:" + progress);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                super.getProgressOnActionUp(bubbleSeekBar, progress, progressFloat);
                Log.i("BubbleSeekBar", "getProgressOnActionUp:" + progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                super.getProgressOnFinally(bubbleSeekBar, progress, progressFloat);

                Log.i("BubbleSeekBar", "getProgressOnFinally:" + progress);

                // Map the progress to an index into blinkSpeeds
                int i = 0;
                if (progress != 0) {
                    i = (progress / 10);
                }

                // Progress is bucketed by tens, so the index stays inside the 11 entries only for
                // progress 0 to 109. For example, 30 gives blinkSpeeds[3] = 9, so the delay is 1500 / 9 =
                // 166 ms. 45 gives blinkSpeeds[4] = -1, so the delay is 150 ms. 50 gives blinkSpeeds[5] = 0,
                // which toggles SOS.
                Log.i("BubbleSeekBar", "getProgressOnFinally ::::" + i + " Selected:" + blinkSpeeds[i]);

                i = blinkSpeeds[i];

                // A mapped value of 0 toggles SOS on or off. Any other value only sets the delay
                // and starts SOS if nothing is blinking, so moving the slider while blinking
                // changes only the speed. Progress 0 gives blinkSpeeds[0] = 6, which is 250 ms,
                // and 100 gives blinkSpeeds[10] = 5, which is 300 ms.
                if (i == 0) {
                    onSOS_Click();
                } else {
                    if (i == -1) {
                        blinkDelay = 150;
                    } else {
                        // Integer division: 7 gives 1500 / 7 = 214 ms, and 1 gives 1500 ms.
                        blinkDelay = 1500 / i;
                    }
                    Log.i("BubbleSeekBar", "finalProgress::" + i + "blinkDelay :: " + blinkDelay);
                    if (!mbIsAutoStarted)
                        onSOS_Click();
                }

            }
        });
    }

    /**
     * The flag holds only while this window is shown, so the screen stays awake during blinking.
     */
    private void disablePhoneSleep() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Passing true shows the unlit image (moImgBtn) and hides moImgShadow, which turnOnFlash shows
     * while lit. Passing false does the reverse. The image that becomes visible plays the circular
     * reveal.
     */
    private void hideShadow(boolean fbHide) {
        if (!mbIsAutoStarted) {
            if (fbHide) {
                moImgShadow.setVisibility(View.INVISIBLE);
                moImgBtn.setVisibility(View.VISIBLE);
                circularAnimation(moImgBtn);
            } else {
                moImgShadow.setVisibility(View.VISIBLE);
                moImgBtn.setVisibility(View.INVISIBLE);
                circularAnimation(moImgShadow);
            }
        }
    }

    /**
     * Clearing the flag makes both blink loops stop on their next pass before the settings screen
     * opens. The intent goes to the interstitial when one was loaded, otherwise it starts
     * directly.
     */
    public void onSettingsBtnClick(View v) {
        mbIsAutoStarted = false;
        Intent loIntent = new Intent(this, Settings.class);
        if (interstitialAdsForAdmob != null) {
            interstitialAdsForAdmob.showInterstitial(loIntent, 1, false, false);
        } else
            startActivity(loIntent);
    }

    /**
     * Any blinking is stopped first, and stopAutoStop also turns the torch off. So a tap during
     * blinking leaves isFlashOn false, and the toggle below lights the torch.
     */
    public void onTourchClick(View v) {
        if (mbIsAutoStarted) {
            stopAutoStop();
        } else {
            btnAuto.setBackgroundResource(R.drawable.play);
        }
        if (isFlashOn) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    /**
     * Starting launches a worker thread that toggles through the UI thread every blinkDelay.
     * Stopping clears the flag, turns the torch off at once and restores the play icon.
     */
    public void onAutoButtonClick(View v) {
        if (!mbIsAutoStarted) {
            displayMessage("Auto Start");
            btnAuto.setBackgroundResource(R.drawable.stop);
            mbIsAutoStarted = true;
            // A runSOS run that is still pending would see the flag set again and keep toggling
            // next to the new thread. Removing it leaves only one blinker.
            handler.removeCallbacks(runSOS);
            autoThread = new Thread() {
                @Override
                public void run() {
                    // This flag is shared with runSOS and the SOS slider. Clearing it anywhere
                    // ends this loop and the handler chain alike, and so does a newer start.
                    // blinkDelay is read again on every pass.
                    while (mbIsAutoStarted && autoThread == this) {
                        // The toggle runs on the UI thread because it changes views and shares the
                        // camera and isFlashOn with the click handlers there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFlashOn) {
                                    turnOnFlash();
                                } else {
                                    turnOffFlash();
                                }
                            }
                        });
                        try {
                            Thread.sleep(blinkDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }


                    // The icon goes back to play only if the flag is still false, so a start made
                    // after this loop ended keeps its stop icon.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mbIsAutoStarted) {
                                btnAuto.setBackgroundResource(R.drawable.play);
                            }
                        }
                    });

                }
            };
            autoThread.start();
        } else {
            // The torch is turned off here instead of waiting for the worker, which only notices
            // the cleared flag after its current sleep.
            mbIsAutoStarted = false;
            if (isFlashOn) {
                turnOffFlash();
            }
            displayMessage("Auto Stop");
            btnAuto.setBackgroundResource(R.drawable.play);
        }
    }

    /**
     * Toggles SOS. hideShadow(false) runs before the flag is set because it does nothing once the
     * flag is true. Setting autoThread to null makes a running auto worker fail its identity check
     * and exit. Any pending run is removed before one chain is posted, so a single chain starts at
     * once.
     */
    public void onSOS_Click() {
        if (!mbIsAutoStarted) {
            hideShadow(false);
            mbIsAutoStarted = true;
            autoThread = null;
            handler.removeCallbacks(runSOS);
            handler.post(runSOS);
        } else {
            // Stopping SOS leaves the torch lit, unlike the auto stop, which turns it off.
            handler.removeCallbacks(runSOS);
            mbIsAutoStarted = false;
            if (!isFlashOn) {
                turnOnFlash();
            }
        }
    }

    private void displayMessage(String fsMessage) {
        Toast.makeText(this, fsMessage, Toast.LENGTH_LONG).show();
    }


    private void getCamera() {
        // onCreate and onStart both call this. The null check keeps the camera opened only once
        // per start. A camera that is busy or missing leaves camera or params null.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Changes the image before touching the camera, so the lit look shows even if the camera calls
     * below throw. The parameters are read again, set to torch mode and applied, and then the
     * preview is started.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            // The camera is null between onStop and the next onStart, and when it could not be
            // opened. During that time both torch calls are no-ops.
            if (camera == null || params == null) {
                return;
            }

            try {
                hideShadow(false);
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                try {
                    // One detached SurfaceTexture, made once and released at destroy, gives the
                    // preview a target, so startPreview can run with no visible preview. A failure
                    // here is ignored, and the parameters are still applied.
                    if (previewTexture == null)
                        previewTexture = new SurfaceTexture(0);
                    camera.setPreviewTexture(previewTexture);
                } catch (Exception | Error e) {
                }
                // The parameters are applied before startPreview. Any RuntimeException from these
                // camera calls is swallowed, and the flag is still set below.
                camera.setParameters(params);
                camera.startPreview();
            } catch (RuntimeException e) {
            }
            isFlashOn = true;
        }

    }

    private void blink() {
        String sosPattern = "01010101010101010101"; //for SOS signal
        long blinkDelay = 200; //Delay in milliseconds between blinks
        for (int i = 0; i < sosPattern.length(); i++) {

            if (!isFlashOn) {
                turnOnFlash();
            } else {
                turnOffFlash();
            }
            try {
                Thread.sleep(blinkDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Mirrors turnOnFlash: it shows the unlit image, applies FLASH_MODE_OFF to freshly read
     * parameters, stops the preview and only then clears the flag.
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }

            hideShadow(true);
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            isFlashOn = false;
        }
    }


    /**
     * The texture is released here, after onStop has already released the camera that used it.
     */
    @Override
    protected void onDestroy() {
        AppGlobal.setAppOpen(false);
        if (previewTexture != null)
            previewTexture.release();
        super.onDestroy();
    }

    /**
     * A new compass assistant is built on each resume and paired with the stop in onPause. The
     * share label shows the remaining count while it is above zero and falls back to a fixed text
     * at zero or below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        compassAssistant = new CompassAssistant(this);
        compassAssistant.addListener(this);
        compassAssistant.start();


        if (Common.isPackageInstalled(this, "com.whatsapp")) {
            TextView tvShareCount = findViewById(R.id.tvShareCount);
            if (countShare > 0) {
                tvShareCount.setText("Share in\n" + countShare + " Group");
            } else {
                tvShareCount.setText("Share in Whatsapp");
            }
        }
    }

    /**
     * Each tap lowers countShare, and onResume shows the new value on return. Starting from 10,
     * one share shows "Share in\n9 Group". The analytics call catches both Exception and Error, so
     * a failing event does not stop the click.
     */
    public void onMoreAppClick(View v) {
        Common.shareApp(FlashScreen.this);
        countShare--;


        try {
            Bundle eventParams = new Bundle();
            eventParams.putString("share_event", "Share Flash App");
            Common.sendFirebaseEvent(VersionCheck.context, eventParams, "share_event_data");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept per activity instance, so it starts again at 10 when the activity is recreated.
     */
    private int countShare = 10;

    private DialogRateAlert customRateDialog;

    /**
     * On the first launch the preference is missing, so it is stored as "false" and nothing is
     * shown. On later launches "false" shows the dialog. Its rate button dismisses it and opens
     * rating, and its other button only dismisses it.
     */
    private void ratingDialog() {
        SharedPreferenceManagerFile loSharedPreference = new SharedPreferenceManagerFile(this);
        String ratingAlert = loSharedPreference.getFromSharedPreference("RatingAlert");

        if (ratingAlert != null && ratingAlert.equals("false")) {
            customRateDialog = new DialogRateAlert(FlashScreen.this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (customRateDialog != null && customRateDialog.isShowing()) {
                                customRateDialog.dismiss();
                            }
                            rateMyApp(FlashScreen.this);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (customRateDialog != null && customRateDialog.isShowing()) {
                                customRateDialog.dismiss();
                            }
                        }
                    });
            customRateDialog.setNeedToShowCloseIcon(false);
            customRateDialog.setCancelable(true);
            customRateDialog.show();
        } else if (ratingAlert == null) {
            // First launch: show the rating dialog from the next launch on
            loSharedPreference.setInSharedPreference("RatingAlert", "false");
        }
    }


    /**
     * Reopens the camera that onStop released. onCreate has already opened it on the first start,
     * and the null check skips a second open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getCamera();
    }

    /**
     * Clears the shared flag, which ends both blink loops, and turns the torch off. A pending
     * runSOS run still fires once but does nothing.
     */
    private void stopAutoStop() {
        mbIsAutoStarted = false;
        if (isFlashOn) {
            turnOffFlash();
        }
    }

    /**
     * After blinking stops, the camera is released and set to null, so getCamera in the next
     * onStart opens it again and torch calls do nothing until then.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopAutoStop();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * When the package checked by name is installed, the send intent is limited to it and wrapped
     * in a chooser. Otherwise a plain send intent goes to any app that accepts text.
     */
    public void shareButtonClick(View v) {
        if (AppGlobal.appInstalledOrNot(this, "com.whatsapp")) {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            waIntent.setPackage("com.whatsapp");

            displayMessage("Share app with WhatsApp\nThanks");

            waIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            waIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.beldevio.flashlight\n" +
                    "Download this app once and give feedback to developer.");
            startActivity(Intent.createChooser(waIntent, "Share with"));
        } else {
            displayMessage("Select any app to share app link\nThanks");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.beldevio.flashlight\n" +
                    "Download this app once and give feedback to developer.");
            startActivity(intent);
        }
    }

    /**
     * Set by the first back press, so the next press finishes the screen without the dialog.
     */
    private boolean isRateDialogOpened = false;

    @Override
    public void onBackPressed() {
        // Blinking is stopped before a dialog or finish, so it stays stopped if the dialog is
        // cancelled.
        handler.removeCallbacks(runSOS);
        mbIsAutoStarted = false;

        // Finishes the splash activity if a reference to it is still held, so back does not return
        // to it.
        if (SplashScreen.splashActivity != null)
            SplashScreen.splashActivity.finish();

        // The first press shows the rating dialog when the preference is "false", and its second
        // button finishes the screen. If the dialog is cancelled, the flag is already set, so the
        // next press finishes directly.
        if (isRateDialogOpened) {
            finish();
        } else {
            isRateDialogOpened = true;
            SharedPreferenceManagerFile loSharedPreference = new SharedPreferenceManagerFile(this);
            String ratingAlert = loSharedPreference.getFromSharedPreference("RatingAlert");

            if (ratingAlert != null && ratingAlert.equals("false")) {
                customRateDialog = new DialogRateAlert(FlashScreen.this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (customRateDialog != null && customRateDialog.isShowing()) {
                                    customRateDialog.dismiss();
                                }
                                rateMyApp(FlashScreen.this);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (customRateDialog != null && customRateDialog.isShowing()) {
                                    customRateDialog.dismiss();
                                }
                                finish();
                            }
                        });
                customRateDialog.setCancelable(true);
                customRateDialog.show();
            } else {
                finish();
            }
        }

    }

    /**
     * The torch goes off and compass updates stop whenever the screen leaves the foreground. The
     * blink flag itself is cleared later in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        turnOffFlash();
        compassAssistant.stop();
    }

    @Override
    public void onNewDegreesToNorth(float degrees) {

    }

    /**
     * Builds a rotation about the image centre from the previous angle to the new one over 210 ms.
     * fillAfter keeps the end angle. A reading of 10 followed by 40 turns the image 30 degrees.
     * The start is posted to the UI thread because this callback's thread is not fixed here.
     * currentDegree is updated at once, so the next rotation starts from this target.
     */
    @Override
    public void onNewSmoothedDegreesToNorth(float degrees) {
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                degrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(210);
        ra.setFillAfter(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgCompass.startAnimation(ra);
            }
        });
        currentDegree = degrees;
    }

    @Override
    public void onCompassStopped() {

    }

    @Override
    public void onCompassStarted() {

    }

    /**
     * Wraps the settings icon and tints it with SRC_IN, so the icon keeps its shape and takes the
     * color. On an exception the trace is logged and the icon is left as it was.
     */
    private void changeImageColor(ImageView iv) {
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_setting_btn);
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.setting_icon_color));
            DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);
            iv.setImageDrawable(wrapDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the view from its centre out to the farthest corner. A 200 by 100 view gives cx 100,
     * cy 50 and a radius of hypot(100, 50), about 111.8. Any exception is logged and the
     * visibility already set stays.
     */
    public static void circularAnimation(View rootView) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rootView != null) {
            try {
                // get the center for the clipping circle
                int cx = rootView.getWidth() / 2;
                int cy = rootView.getHeight() / 2;

                // get the final radius for the clipping circle
                int dx = Math.max(cx, rootView.getWidth() - cx);
                int dy = Math.max(cy, rootView.getHeight() - cy);
                float finalRadius = (float) Math.hypot(dx, dy);

                Animator reveal = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, 0, finalRadius);
                reveal.setInterpolator(new DecelerateInterpolator(2f));
                reveal.setDuration(1200);
                reveal.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reverse reveal shrinks from the enclosing radius to 0 over 600 ms, speeding up. It
     * returns null on versions below Lollipop, and the caller must start it.
     */
    public Animator prepareUnrevealAnimator(View rootView, float cx, float cy) {
        int radius = getEnclosingCircleRadius(rootView, (int) cx, (int) cy);
        Animator anim = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ViewAnimationUtils.createCircularReveal(rootView, (int) cx, (int) cy, radius, 0);
            anim.setInterpolator(new AccelerateInterpolator(2));
            anim.setDuration(600);
        }
        return anim;
    }

    /**
     * cx and cy are relative to the view. Adding left and top gives parent coordinates for
     * measuring to each corner, and the largest distance wins. A 100 by 60 view with centre (20,
     * 30) gives corner distances of 36, 85, 36 and 85, so the radius is 85.
     */
    private int getEnclosingCircleRadius(View v, int cx, int cy) {
        int realCenterX = cx + v.getLeft();
        int realCenterY = cy + v.getTop();
        int distanceTopLeft = (int) Math.hypot(realCenterX - v.getLeft(), realCenterY - v.getTop());
        int distanceTopRight = (int) Math.hypot(v.getRight() - realCenterX, realCenterY - v.getTop());
        int distanceBottomLeft = (int) Math.hypot(realCenterX - v.getLeft(), v.getBottom() - realCenterY);
        int distanceBottomRight = (int) Math.hypot(v.getRight() - realCenterX, v.getBottom() - realCenterY);
        Integer[] distances = {distanceTopLeft, distanceTopRight, distanceBottomLeft, distanceBottomRight};
        return Collections.max(Arrays.asList(distances));
    }

    private NativeAd nativeAd;

    /**
     * The local ad shadows the field. The field is set only in onAdLoaded while the activity is
     * not finishing, and the ad panel is then shown. The other callbacks only call super.
     */
    private void loadNativeAds() {
        final NativeAd nativeAd = new NativeAd(this, "YOUR_APPNEXT_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                super.onAdLoaded(ad);
                if (!FlashScreen.this.isFinishing()) {
                    FlashScreen.this.nativeAd = ad;
                    showNativeAdsImage();
                }
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onError(NativeAd ad, AppnextError error) {
                super.onError(ad, error);
            }

            @Override
            public void adImpression(NativeAd ad) {
                super.adImpression(ad);
            }
        });
        nativeAd.loadAd(new NativeAdRequest()
                .setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
                .setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY)
                .setVideoLength(NativeAdRequest.VideoLength.SHORT)
                .setVideoQuality(NativeAdRequest.VideoQuality.LOW));
    }

    DialogAppNextNativeAds customDialog;

    /**
     * Hands the stored ad to the dialog with a transparent window background. This is reached only
     * from the image click that showNativeAdsImage sets after a load, so the ad field is already
     * set.
     */
    private void showAppNextNativeAdsDialog() {
        customDialog = new DialogAppNextNativeAds(FlashScreen.this);
        customDialog.setNativeAd(this.nativeAd);
        customDialog.show();
        customDialog.setCancelable(true);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        customDialog.show();
    }

    private View llShare;
    private Animation zoominShare;
    private Animation zoomoutShare;

    /**
     * The two listeners chain the animations, with the end of zoom-in starting zoom-out and the
     * reverse. The share panel therefore pulses without end once the first zoom-in starts.
     */
    private void showShareButtons() {
        llShare = findViewById(R.id.llShare);

        zoominShare = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomoutShare = AnimationUtils.loadAnimation(this, R.anim.zoomout);

        llShare.setAnimation(zoominShare);
        llShare.setAnimation(zoomoutShare);
        zoominShare.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                llShare.startAnimation(zoomoutShare);
            }
        });
        zoomoutShare.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                llShare.startAnimation(zoominShare);
            }
        });
        llShare.startAnimation(zoominShare);
    }

    private View llAppOfTheDay;
    private ImageView ivNativeAdsImage;

    private Animation zoomin;
    private Animation zoomout;

    /**
     * Makes the ad panel visible, wires its image to open the ad dialog and starts the same
     * endless zoom-in and zoom-out pulse as the share panel.
     */
    private void showNativeAdsImage() {
        llAppOfTheDay = findViewById(R.id.llAppOfTheDay);
        ivNativeAdsImage = findViewById(R.id.ivNativeAdsImage);
        ivNativeAdsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppNextNativeAdsDialog();
            }
        });
        llAppOfTheDay.setVisibility(View.VISIBLE);

        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

        llAppOfTheDay.setAnimation(zoomin);
        llAppOfTheDay.setAnimation(zoomout);
        zoomin.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                llAppOfTheDay.startAnimation(zoomout);
            }
        });
        zoomout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                llAppOfTheDay.startAnimation(zoomin);
            }
        });
        llAppOfTheDay.startAnimation(zoomin);
    }
}
