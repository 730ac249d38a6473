/*
 * A full-screen activity that serves as a screen light: it raises the window brightness to
 * maximum, keeps the display on, and when lit paints the background white while hiding every
 * control. Taps and the optional launch extras go through toggleLight to turnLightOn or
 * turnLightOff, which keep lightOn in step with what is drawn. The Auto button runs a worker
 * thread that flips the light every 500 ms through runOnUiThread; the worker stops when
 * mbIsAutoStarted is cleared or when a newer worker replaces autoThread. Separately, a main-thread
 * Handler alternates the more button's background every 500 ms between onResume and onPause.
 */
package com.beldevio.flashlight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;

public class LightScreenTorch extends BaseActivity {
	private final static String TAG = LightScreenTorch.class.getSimpleName();

	private static final int COLOR_LIGHT = 0xccbfbfbf;
	private static final int COLOR_WHITE = 0xffffffff;

	LinearLayout llBtnSettings;
	/**
	 * True while auto-blinking runs; the worker loops on it, and toggleLight treats a tap during
	 * that time as a stop request.
	 */
	boolean mbIsAutoStarted;
	// The current auto-blink worker. An older one, still asleep when blinking restarts, ends.
	private volatile Thread autoThread;
	LinearLayout  moLlAuto;
	Button moBtnShare, btnMore, btnAuto;
	LinearLayout moLlBg;
	/**
	 * True while the background is white and the controls are hidden; only turnLightOn and
	 * turnLightOff change it.
	 */
	private boolean lightOn;
	private boolean previewOn;
	private ImageView imageView;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Created with the activity on the main thread, so moreButtonBlink runs there and may touch
	 * views.
	 */
	Handler handler = new Handler();

	public void moreButtonClick(View v) {
		redirectToMyAppListScreen(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Has to precede setContentView, which would otherwise reject the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		act = this;
		isFirstBanner = true;
		setContentView(R.layout.light_screen);
		llBtnSettings = findViewById(R.id.llBtnSettings);
        ratingDialog();
		moLlAuto = findViewById(R.id.llAuto);
		moBtnShare = findViewById(R.id.btnShare);
		btnMore = findViewById(R.id.btnMore);
		btnAuto = findViewById(R.id.btnAuto);
		moLlBg = findViewById(R.id.llBg);

		// Starts false: nothing is white yet, so the first toggle turns the light on.
		lightOn = false;
		imageView = findViewById(R.id.button);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleLight();
			}
		});

		disablePhoneSleep();
		boolean lbIsLightOn = false;
		// getExtras returns null when the intent carries no extras; the resulting exception is
		// swallowed and the value stays false.
		try {
			lbIsLightOn = getIntent().getExtras().getBoolean("lightOn");
		} catch (Exception e1) {
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.screenBrightness = 1F;
		getWindow().setAttributes(layout);
		// At this point lightOn and mbIsAutoStarted are both false, so toggleLight goes straight
		// to turnLightOn.
		if (lbIsLightOn) {
			toggleLight();
		}

		Bundle extras = getIntent().getExtras();

		boolean isFromWidget = false;
		if (extras != null)
			isFromWidget = extras.getBoolean("FromWidget", false);
		if (isFromWidget) {
			turnLightOn();
		} else {
			displayAds();
		}

		loadAds();
		loadInterstitialAd(R.string.AdMobInterstitial_TourchScreen);
	}

	/**
	 * Only ever turns the light off. While auto-blinking runs, toggleLight just clears the flag,
	 * and the light keeps its current state.
	 */
	public void onLayoutClick(View v) {
		if (lightOn)
			toggleLight();
	}

	private void displayAds() {
	}

	

	public void onSettingsBtnClick(View v) {
		// Clearing the flag ends the worker, so it does not keep flipping views while Settings is
		// shown.
		mbIsAutoStarted = false;
		Intent loIntent = new Intent(this, Settings.class);
		if (interstitialAdsForAdmob != null)
			interstitialAdsForAdmob.showInterstitial(loIntent,
					1, false, false);
		else
			startActivity(loIntent);
	}

	/**
	 * While auto-blinking, a tap only stops the worker, which shows the Auto Stop message as it
	 * exits; the light stays as the last flip left it.
	 */
	private void toggleLight() {
		if (mbIsAutoStarted)
			mbIsAutoStarted = false;
		else if (lightOn) {
			turnLightOff();
		} else {
			turnLightOn();
		}
	}

	

	private void turnLightOn() {
		lightOn = true;
		// The toggle image is hidden too, so a tap on it cannot turn the light off while lit.
		imageView.setVisibility(View.GONE);
		moLlBg.setBackgroundColor(COLOR_WHITE);
		moLlAuto.setVisibility(View.GONE);
		moBtnShare.setVisibility(View.GONE);
		btnMore.setVisibility(View.GONE);
		llBtnSettings.setVisibility(View.GONE);
		findViewById(R.id.llPrivacyPolicy).setVisibility(View.GONE);
	}

	private void turnLightOff() {
		// The guard makes repeat calls harmless, for example onStop followed by onDestroy.
		if (lightOn) {
			moLlBg.setBackgroundColor(Color.TRANSPARENT);
			imageView.setVisibility(View.VISIBLE);
			moLlAuto.setVisibility(View.VISIBLE);
			moBtnShare.setVisibility(View.VISIBLE);
			btnMore.setVisibility(View.VISIBLE);
			llBtnSettings.setVisibility(View.VISIBLE);
			findViewById(R.id.llPrivacyPolicy).setVisibility(View.VISIBLE);
			lightOn = false;
		}
	}

		private void disablePhoneSleep() {
		// The flag holds the display on only while this window is visible, so nothing needs
		// releasing later.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules one blink run and onPause removes it, so the more button blinks
		// only while this screen is in front.
		startBlinking();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopBlinking();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Restores the controls, so the screen comes back unlit.
		if (lightOn)
			turnLightOff();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the auto-blink worker, which would otherwise keep toggling this screen.
		mbIsAutoStarted = false;
		if (lightOn)
			turnLightOff();
	}

	@Override
	public void onBackPressed() {
		if (lightOn)
			turnLightOff();
		// The splash screen is kept in a static field; finishing it here drops it from the back
		// stack.
		if (SplashScreen.splashActivity != null)
			SplashScreen.splashActivity.finish();
		{
			// Only the No button closes this screen; Yes calls rateMyApp and leaves it open.
			// setCancelable(true) below overrides the builder's false, so back dismisses the
			// dialog without finishing.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Rate us");
			// set dialog message
			alertDialogBuilder.setMessage("Please Rate us, If you satisfied with App.")
					.setCancelable(false).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							rateMyApp(LightScreenTorch.this);
						}
					}).setNeutralButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							AppGlobal.setAppOpen(false);
							finish();
						}
					});
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCancelable(true);
			alertDialog.show();
		}

	}

	// Blinks the screen light every 500 ms until stopped
	public void onAutoButtonClick(View v) {
		if (!mbIsAutoStarted) {
			displayMessage("Auto Start");
			btnAuto.setBackgroundResource(R.drawable.stop);
			mbIsAutoStarted = true;

			// autoThread is assigned before start, so the loop's identity check passes. Example:
			// start, stop and start again within 500 ms; the first worker wakes, finds that
			// autoThread is the newer one and exits, and its exit runnable sees the flag true and
			// stays silent.
			autoThread = new Thread() {
				public void run() {
					// The flag is cleared by the Auto button, a tap, the settings button or
					// onDestroy. The loop notices within about 500 ms, and also ends once a newer
					// start has replaced it.
					while (mbIsAutoStarted && autoThread == this) {
						// Views can only change on the UI thread, so each flip is posted there.
						// Starting unlit, the light turns on at once, off at about 500 ms and on
						// again at about 1000 ms.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!lightOn)
									turnLightOn();
								else
									turnLightOff();

							}
						});
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips the message when a newer worker has taken over, since the flag
							// is then true.
							if (!mbIsAutoStarted) {
								displayMessage("Auto Stop");
								btnAuto.setBackgroundResource(R.drawable.play);
							}
						}
					});
				}
			};
			autoThread.start();
		} else {
			mbIsAutoStarted = false;
			// Brings the controls back if the last flip left the light on.
			if (lightOn)
				turnLightOff();
			displayMessage("Auto Stop");
			btnAuto.setBackgroundResource(R.drawable.play);
		}
	}

	private void displayMessage(String fsMessage) {
		Toast.makeText(this, fsMessage, Toast.LENGTH_SHORT).show();
	}

	public void shareButtonClick(View v) {

		// When the package named in the check is installed, the share intent is pinned to it and
		// wrapped in a chooser; otherwise any app that accepts plain text can take it. Both carry
		// the same subject and text.
		if (AppGlobal.appInstalledOrNot(this, "com.whatsapp")) {
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("text/plain");
			waIntent.setPackage("com.whatsapp");
			displayMessage("Share app with WhatsApp\nThanks");
			waIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			waIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.beldevio.flashlight" + "\nDownload this app once and give feedback to developer.");
			startActivity(Intent.createChooser(waIntent, "Share with"));
		} else {
			displayMessage("Select any app to share app link\nThanks");
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The flag lets the share activity be cleared from this task when the task is reset
			// from the launcher.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.beldevio.flashlight" + "\nDownload this app once and give feedback to developer.");
			startActivity(intent);
		}
	}
    /**
     * The stored value moves through three states: absent on the first creation, which stores
     * false and shows nothing; false on the second, which shows the prompt and stores true; and
     * true after that, which does nothing.
     */
    private void ratingDialog() {
		SharedPreferenceManagerFile loSharedPreference = new SharedPreferenceManagerFile(this);
		String ratingAlert = loSharedPreference.getFromSharedPreference("RatingAlert");

		if (ratingAlert != null && ratingAlert.equals("false")) {
			new AlertDialog.Builder(this)
					.setTitle("Rating..")
					.setMessage("Do you want to rate us?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.beldevio.flashlight")));
								}
							})

					.setNegativeButton("No, Thanks",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					}).show();
			// Stored as soon as the dialog is shown rather than on a button press, so the prompt
			// counts as seen whichever answer is given.
			loSharedPreference.setInSharedPreference("RatingAlert", "true");
		} else if (ratingAlert == null) {
			loSharedPreference.setInSharedPreference("RatingAlert", "false");
		}
	}
	private void startBlinking() {
		handler.postDelayed(moreButtonBlink, 500);
	}

	private void stopBlinking() {
		handler.removeCallbacks(moreButtonBlink);
	}

	/**
	 * Tracks which of the two more-button backgrounds is showing.
	 */
	private boolean isSelected = false;

	Runnable moreButtonBlink = new Runnable() {

		@Override
		public void run() {
			if (isSelected) {
				btnMore.setBackgroundResource(R.drawable.more);
				isSelected = false;
			} else {
				btnMore.setBackgroundResource(R.drawable.more_selected);
				isSelected = true;
			}

			// Reschedules itself on every run, so it repeats every 500 ms until stopBlinking
			// removes it.
			handler.postDelayed(moreButtonBlink, 500);

		}
	};
}
