/*
 * Runs the alert settings screen. Saved alert toggles, stored as "1" or "0", are loaded into
 * checkboxes, and three ComboSeekBars are built: a battery percentage of 5 to 25 percent and two
 * minute intervals of 1 to 5. The selected* fields are shared between the seek-bar click listeners
 * and the save path. On every pause, each toggle is written back, the repeating "UnreadMsg" and
 * "Mscl" alarms are rescheduled or removed, and BetteryCheckService is restarted when the battery
 * alert is on. Checkbox listeners keep the icon tints and the visibility of the interval panels in
 * step with the checked state.
 */
package com.beldevio.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevio.flashlight.common.Common;
import com.beldevio.flashlight.manager.AppAlarmManager;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import com.beldevio.flashlight.services.BetteryCheckService;
import com.infteh.comboseekbar.ComboSeekBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Settings extends BaseActivity {

	/**
	 * isFirstTimeSave becomes true when a save finds no stored CallFlashAlert value.
	 */
	boolean isFirstTimeSave,isAlertShowing;
	private ComboSeekBar csb;
	AlertDialog.Builder dialog;
	CheckBox lotbUnreadMsgFlash,lotbUnreadMsgVibrate,lotbUnreadMsgTone,
			lotbMsclFlash, lotbMsclVibrate, lotbMsclTone,lotbBettery;
	private List<String> labels;
	private List<String> lblMsgTimeIterval,lblMsclTimeIterval;
	private String lbl_Min=" Min";
	private int selectedPosition=0;
	/**
	 * -1 means nothing is chosen yet; the set-up loops replace it with the first option (5 percent
	 * or 1 minute) unless a saved value matches a later one.
	 */
	private int selectedPercentage=-1,selectedUnReadMsgInterval=-1,selectedMsclTimeInterval=-1;
 	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView; requesting a window feature after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView (R.layout.settings);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// hasFlash must be set before initializeComponents, which reads it to disable the flash
		// toggles.
		hasFlash = Common.hasFlashLight(this) ;
		act = this;
		initializeComponents();
	}


	/**
	 * Set once in onCreate. It decides which toggles are disabled and which screen
	 * getRedirectIntent targets.
	 */
	boolean hasFlash;
	private void initializeComponents()
	{
		
		
		CheckBox lotbCall = findViewById(R.id.tbCalls);
		CheckBox lotbMessage = findViewById(R.id.tbMessage);
		TextView tvCallFlashAlert = findViewById(R.id.tvCallFlashAlert);
		TextView tvMessage = findViewById(R.id.tvMessage);
		final TextView tvBattery = findViewById(R.id.tvBattery);
		
		dialog = new AlertDialog.Builder(this);
		lotbUnreadMsgFlash= findViewById(R.id.tbUnreadMessageFlashAlert);
		lotbUnreadMsgVibrate= findViewById(R.id.tbUnreadMessageVibrateAlert);
		lotbUnreadMsgTone= findViewById(R.id.tbUnreadMessageToneAlert);
		lotbMsclFlash= findViewById(R.id.tbMsclFlashAlert);
		lotbMsclVibrate= findViewById(R.id.tbMsclVibrateAlert);
		lotbMsclTone= findViewById(R.id.tbMsclToneAlert);
		lotbBettery = findViewById(R.id.tbBettery);
		
		
		// Without a flash unit these boxes are disabled, but a saved "1" still checks them below,
		// because setChecked works on disabled views.
		if(!hasFlash){
			lotbCall.setEnabled(false);
			lotbMessage.setEnabled(false);
			lotbUnreadMsgFlash.setEnabled(false);
			lotbMsclFlash.setEnabled(false);
		}
		
		lotbCall.setChecked(false);
		lotbMessage.setChecked(false);
		
		// These listeners are attached before the reset and restore below, so each setChecked that
		// changes state already updates the unread-message interval panel. setUpMsclTimeInterval
		// sets that panel again afterwards.
		changeListenerForMsg(lotbUnreadMsgFlash);
		changeListenerForMsg(lotbUnreadMsgTone);
		changeListenerForMsg(lotbUnreadMsgVibrate);
		
		lotbUnreadMsgFlash.setChecked(false);
		lotbUnreadMsgVibrate.setChecked(false);
		lotbUnreadMsgTone.setChecked(false);
		lotbMsclFlash.setChecked(false);
		lotbMsclVibrate.setChecked(false);
		lotbMsclTone.setChecked(false);
		lotbBettery.setChecked(false);
		
		//get data from shared preference
		SharedPreferenceManagerFile loSharedPreference = new SharedPreferenceManagerFile(this);
		// Each toggle key holds "1" or "0", the interval keys hold a minute count, and BetteryPer
		// holds a percentage or "" when the battery alert is off. A null result means the key was
		// never saved, and the box stays unchecked.
		String callAlert = loSharedPreference.getFromSharedPreference("CallFlashAlert");
		String messageAlert = loSharedPreference.getFromSharedPreference("MessageFlashAlert");
		String unreadMsgFlashAlert = loSharedPreference.getFromSharedPreference("UnreadMsgFlashAlert");
		String unreadMsgVibrateAlert = loSharedPreference.getFromSharedPreference("UnreadMsgVibrateAlert");
		String unreadMsgToneAlert = loSharedPreference.getFromSharedPreference("UnreadMsgToneAlert");
		String msclFlashAlert = loSharedPreference.getFromSharedPreference("MsclFlashAlert");
		String msclVibrateAlert = loSharedPreference.getFromSharedPreference("MsclVibrateAlert");
		String msclToneAlert = loSharedPreference.getFromSharedPreference("MsclToneAlert");
		String msclInterval=loSharedPreference.getFromSharedPreference("MsclInterval");
		String unreadMsgInterval=loSharedPreference.getFromSharedPreference("MsgInterval");
		String bettery = loSharedPreference.getFromSharedPreference("BetteryAlert");
		String betteryPer = loSharedPreference.getFromSharedPreference("BetteryPer");
		
		
		
		if(callAlert != null){
			//select saved call flash alert
			if(callAlert.equals("1")) {
				lotbCall.setChecked(true);
			}
		}
		if(messageAlert != null){
			//select saved message alert
			if(messageAlert.equals("1")) {
				lotbMessage.setChecked(true);
			}
		}
		if(unreadMsgFlashAlert != null && unreadMsgFlashAlert.equals("1")) {
			lotbUnreadMsgFlash.setChecked(true);
		}
		if(unreadMsgVibrateAlert != null && unreadMsgVibrateAlert.equals("1")) {
			lotbUnreadMsgVibrate.setChecked(true);
		}
		if(unreadMsgToneAlert != null && unreadMsgToneAlert.equals("1")) {
			lotbUnreadMsgTone.setChecked(true);
		}
		if(msclFlashAlert != null && msclFlashAlert.equals("1")) {
			lotbMsclFlash.setChecked(true);
		}
		if(msclVibrateAlert != null && msclVibrateAlert.equals("1")) {
			lotbMsclVibrate.setChecked(true);
		}
		if(msclToneAlert != null && msclToneAlert.equals("1")) {
			lotbMsclTone.setChecked(true);
		}
		if(bettery != null && bettery.equals("1")) {
			lotbBettery.setChecked(true);
		}
		
		
		final RelativeLayout rlMinimumPer = findViewById(R.id.rlMinimumPer);
		// The row's first visibility follows the saved percentage rather than the checkbox. The
		// two agree because a save writes "" to BetteryPer whenever the battery box is unchecked.
		if(betteryPer != null && ! betteryPer.equals("")) {
			rlMinimumPer.setVisibility(View.VISIBLE);
		}else{
			rlMinimumPer.setVisibility(View.GONE);
		}
		
		
		// Both interval set-ups must run after the checkboxes are restored, because
		// setUpMsclTimeInterval reads their states to show or hide both interval panels.
		setUpMsgTimeInterval(unreadMsgInterval);
		setUpMsclTimeInterval(msclInterval);
		
		
		//add listener to battery percentage
		lotbBettery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rlMinimumPer.setVisibility(View.VISIBLE);
				}else{
					rlMinimumPer.setVisibility(View.GONE);
				}
				// The percentage row and the battery icon tint both follow the checkbox from here
				// on. This listener is attached after the restore above, so restoring state does
				// not fire it.
				changeImageColor(tvBattery,isChecked);

			}
		});
		
		//set up the battery percentage seek bar, preselecting the saved value
		labels = new ArrayList<String>();
		// This picks the first step that is at least the saved percentage, rounding up. For saved
		// "12": i=1 and i=2 fail, and 5 becomes the default; i=3 matches (12<=15), giving position
		// 3 and 15 percent. Setting betteryPer to null stops later steps from matching. A value
		// above 25 never matches, so the bar keeps 5 percent at index 0. A non-numeric saved
		// string would make parseInt throw.
		for (int i=1;i<=5;i++){
			String percentage=String.valueOf(i*5);
			if(!TextUtils.isEmpty(betteryPer) && Integer.parseInt(betteryPer)<=Integer.parseInt(percentage)){
				selectedPosition=i;
				selectedPercentage=i*5;
				betteryPer=null;
			}
			labels.add(percentage + "%");
			if(selectedPercentage==-1){
				selectedPercentage=i*5;
			}
		}
		// This converts the 1-based loop counter to a 0-based adapter index, so i=3 becomes index
		// 2, which is "15%".
		if(selectedPosition>0){
			selectedPosition=selectedPosition-1;
		}

		csb= findViewById(R.id.cbSeekBar);
		csb.setAdapter(labels);
		csb.setSelection(selectedPosition);
		csb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The label is parsed back to a number, for example "20%" becomes 20, which is the
				// value saved to BetteryPer.
				selectedPercentage= Integer.parseInt(labels.get(position).replace("%",""));
				selectedPosition=position;
			}
		});

		
		//tint icons depending on checked state
		changeImageColor(tvCallFlashAlert,lotbCall.isChecked());
		changeImageColor(tvMessage,lotbMessage.isChecked());
		changeImageColor(tvBattery,lotbBettery.isChecked());
		
		
		//update icon tint and interval visibility when checked state changes
		changeListener(lotbCall,tvCallFlashAlert);
		changeListener(lotbMessage,tvMessage);
		// The listeners that scroll the screen are attached last, so restoring the saved state
		// above does not trigger a scroll.
		changeListenerForMscl(lotbMsclFlash);
		changeListenerForMscl(lotbMsclTone);
		changeListenerForMscl(lotbMsclVibrate);
	}

	/**
	 * This uses the same round-up selection as the battery bar. A saved "2" skips i=1, which
	 * becomes the default of 1, and matches at i=2, so index 1 ("2 Min") is shown and
	 * selectedUnReadMsgInterval is 2. A saved value above 5 leaves 1 minute at index 0. The local
	 * selectedPosition shadows the field and does not change the battery bar's selection.
	 */
	private void setUpMsgTimeInterval(String unreadMsgInterval) {
		int selectedPosition=0;
		lblMsgTimeIterval = new ArrayList<String>();
		for (int i=1;i<=5;i++){
			String interval=String.valueOf(i);
			if(!TextUtils.isEmpty(unreadMsgInterval) && Integer.parseInt(unreadMsgInterval)<=Integer.parseInt(interval)){
				selectedPosition=i;
				selectedUnReadMsgInterval=i;
				unreadMsgInterval=null;
			}
			lblMsgTimeIterval.add(interval+ lbl_Min);
			if(selectedUnReadMsgInterval==-1){
				selectedUnReadMsgInterval=i;
			}
		}
		if(selectedPosition>0){
			selectedPosition=selectedPosition-1;
		}
		// This local csb is a different bar from the battery field csb.
		ComboSeekBar csb= findViewById(R.id.cbMsgTimeIterval);
		csb.setAdapter(lblMsgTimeIterval);
		csb.setSelection(selectedPosition);
		csb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Stripping the " Min" suffix turns "3 Min" back into 3.
				selectedUnReadMsgInterval= Integer.parseInt(lblMsgTimeIterval.get(position).replace(lbl_Min,""));
			}
		});
	}

	private void setUpMsclTimeInterval(String unreadMsclInterval) {
		int selectedPosition=0;
		lblMsclTimeIterval = new ArrayList<String>();
		for (int i=1;i<=5;i++){
			String interval=String.valueOf(i);
			if(!TextUtils.isEmpty(unreadMsclInterval) && Integer.parseInt(unreadMsclInterval)<=Integer.parseInt(interval)){
				selectedPosition=i;
				selectedMsclTimeInterval=i;
				unreadMsclInterval=null;
			}
			lblMsclTimeIterval.add(interval+ lbl_Min);
			if(selectedMsclTimeInterval==-1){
				selectedMsclTimeInterval=i;
			}
		}
		if(selectedPosition>0){
			selectedPosition=selectedPosition-1;
		}
		ComboSeekBar csb= findViewById(R.id.cbMsclTimeIterval);
		csb.setAdapter(lblMsclTimeIterval);
		csb.setSelection(selectedPosition);
		csb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				selectedMsclTimeInterval= Integer.parseInt(lblMsclTimeIterval.get(position).replace(lbl_Min,"").trim());
			}
		});

		// Both panels are hidden unless at least one flash, vibrate or tone box in their group is
		// checked.
		if(!lotbMsclFlash.isChecked() && !lotbMsclTone.isChecked() && !lotbMsclVibrate.isChecked()){
			findViewById(R.id.llTimeIntervalMscl).setVisibility(View.GONE);
		}else{
			findViewById(R.id.llTimeIntervalMscl).setVisibility(View.VISIBLE);
		}
		if(!lotbUnreadMsgFlash.isChecked() && !lotbUnreadMsgTone.isChecked() && !lotbUnreadMsgVibrate.isChecked()){
			findViewById(R.id.llTimeIntervalMsg).setVisibility(View.GONE);
		}else{
			findViewById(R.id.llTimeIntervalMsg).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The icon is re-tinted on every toggle; the check state is read from the box itself.
	 */
	private void changeListener(final CheckBox chkBox, final TextView textview){
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				changeImageColor(textview,chkBox.isChecked());
				
			}
		});
	}

	private void changeListenerForMscl(final CheckBox chkBox){
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!lotbMsclFlash.isChecked() && !lotbMsclTone.isChecked() && !lotbMsclVibrate.isChecked()) {
					findViewById(R.id.llTimeIntervalMscl).setVisibility(View.GONE);
				} else {
					final View view = findViewById(R.id.llTimeIntervalMscl);
					view.setVisibility(View.VISIBLE);
					// The scroll is posted so it runs after the panel that just became visible is
					// laid out. Scrolling straight away would use the old content height.
					view.post(new Runnable() {
						@Override
						public void run() {
							ScrollView sv = findViewById(R.id.sv);
							sv.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
	}

	private void changeListenerForMsg(final CheckBox chkBox){
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!lotbUnreadMsgFlash.isChecked() && !lotbUnreadMsgTone.isChecked() && !lotbUnreadMsgVibrate.isChecked()){
					findViewById(R.id.llTimeIntervalMsg).setVisibility(View.GONE);
				}else{
					findViewById(R.id.llTimeIntervalMsg).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Settings are saved on every pause, so leaving the screen in any way keeps the changes.
		// The null view is never read.
		OnSaveBtn_Click(null);
		super.onPause();
	}

	public void OnSaveBtn_Click(View view) {
		if(valid()) {
			//get data from shared preference
			SharedPreferenceManagerFile loSharedPreference = new SharedPreferenceManagerFile(this);
			String callAlert = loSharedPreference.getFromSharedPreference("CallFlashAlert");
			// This test must run before callAlert is overwritten with "0" below.
			if(callAlert == null || callAlert.equals("")) {
				isFirstTimeSave = true;
			}
			CheckBox lotbCall = findViewById(R.id.tbCalls);
			CheckBox lotbMessage = findViewById(R.id.tbMessage);
			callAlert = "0";
			String messageAlert = "0";
			String unreadMsgFlash = "0";
			String unreadMsgVibrate = "0";
			String unreadMsgTone = "0";
			String msclFlash = "0";
			String msclVibrate = "0";
			String msclTone = "0";
			String bettery ="0";

			// Each of the nine toggles is always written, as "1" or "0". The intervals and the
			// percentage are written only for groups that are switched on.
			if(lotbCall.isChecked() ) {
				callAlert = "1";
			}
			if(lotbMessage.isChecked()) {
				messageAlert = "1";
			}

			if(lotbUnreadMsgFlash.isChecked()) {
				unreadMsgFlash = "1";
			}
			if(lotbUnreadMsgVibrate.isChecked()) {
				unreadMsgVibrate = "1";
			}

			if(lotbUnreadMsgTone.isChecked()) {
				unreadMsgTone = "1";
			}

			if(lotbMsclFlash.isChecked()) {
				msclFlash = "1";
			}
			if(lotbMsclVibrate.isChecked()) {
				msclVibrate = "1";
			}
			if(lotbMsclTone.isChecked()) {
				msclTone = "1";
			}
			if(lotbBettery.isChecked()) {
				bettery="1";
			}


			loSharedPreference.setInSharedPreference("CallFlashAlert", callAlert);
			loSharedPreference.setInSharedPreference("MessageFlashAlert", messageAlert);
			loSharedPreference.setInSharedPreference("UnreadMsgFlashAlert", unreadMsgFlash);
			loSharedPreference.setInSharedPreference("UnreadMsgVibrateAlert", unreadMsgVibrate);
			loSharedPreference.setInSharedPreference("UnreadMsgToneAlert", unreadMsgTone);
			loSharedPreference.setInSharedPreference("MsclFlashAlert", msclFlash);
			loSharedPreference.setInSharedPreference("MsclVibrateAlert", msclVibrate);
			loSharedPreference.setInSharedPreference("MsclToneAlert", msclTone);
			loSharedPreference.setInSharedPreference("BetteryAlert", bettery);


			if(unreadMsgFlash.equals("1") || unreadMsgVibrate.equals("1") || unreadMsgTone.equals("1")) {
				// For an interval of 3, the first alarm fires 180000 ms from now and then repeats
				// every 180000 ms. The alarm is removed before it is set, so each save leaves one
				// alarm for its tag.
				int timeinterval=selectedUnReadMsgInterval;
				loSharedPreference.setInSharedPreference("MsgInterval",String.valueOf(timeinterval));
				AppAlarmManager.removeAlarm(this, "UnreadMsg");
				AppAlarmManager.setRepeatingAlarm(this, "UnreadMsg",
						Calendar.getInstance().getTimeInMillis() + 60 * 1000*timeinterval, 60 * 1000*timeinterval);
			}else {
				AppAlarmManager.removeAlarm(this, "UnreadMsg");
			}
			if(msclFlash.equals("1") || msclVibrate.equals("1") || msclTone.equals("1")) {
				int timeinterval=selectedMsclTimeInterval;
				loSharedPreference.setInSharedPreference("MsclInterval",String.valueOf(timeinterval));
				AppAlarmManager.removeAlarm(this, "Mscl");
				AppAlarmManager.setRepeatingAlarm(this, "Mscl",
						Calendar.getInstance().getTimeInMillis() + 60 * 1000*timeinterval, 60 * 1000*timeinterval);
			}else {
				AppAlarmManager.removeAlarm(this, "Mscl");
			}

			if(lotbBettery.isChecked()) {
				String percentage= "" + selectedPercentage;
				loSharedPreference.setInSharedPreference("BetteryPer",percentage);
				Intent loBatteryService = new Intent(this, BetteryCheckService.class);
				// The service is stopped and started again, so it is restarted after the new
				// percentage is stored. Any exception from stopping is ignored, so startService
				// still runs.
				try{
					stopService(loBatteryService);
				}catch(Exception e){
				}
				startService(loBatteryService);
			}else{
				// An empty percentage makes initializeComponents hide the percentage row the next
				// time the screen opens.
				loSharedPreference.setInSharedPreference("BetteryPer","");
			}


		}
	}

	private void openMainScreen() {
		Intent loIntent = null;
		// When the base activity's interstitial is loaded, it is shown with a null intent;
		// otherwise the screen simply finishes.
		if(interstitialAdsForAdmob != null && interstitialAdsForAdmob.isLoaded()) {
			interstitialAdsForAdmob.showInterstitial(loIntent, 1, false,true);
		} else {
			finish();
		}
	}

	/**
	 * A group passes when none of its three toggles is on, or when its selected interval parses to
	 * a nonzero number. When either group fails, save writes nothing.
	 */
	private boolean valid() {
		boolean isMsgValid=false,isMsclValid=false;

		if(lotbUnreadMsgFlash.isChecked() || lotbUnreadMsgVibrate.isChecked()
				|| lotbUnreadMsgTone.isChecked()){
			String interval=""+selectedUnReadMsgInterval;
			if(interval!=null && !interval.equals("")){
				if(isNumberValid(interval)){
					isMsgValid=true;
				}
			}
		}else{
			isMsgValid=true;
		}
		if(lotbMsclFlash.isChecked() || lotbMsclVibrate.isChecked()
				|| lotbMsclTone.isChecked()){
			String interval=""+selectedMsclTimeInterval;
			if(interval!=null && !interval.equals("")){
				if(isNumberValid(interval)){
					isMsclValid=true;
				}
			}
		}else{
			isMsclValid=true;
		}
		if(isMsgValid && isMsclValid){
			return true;
		}else{
			if(!isAlertShowing) {
				showAlertMessage("Please provide interval.");
			}
			return false;
		}
	}


	/**
	 * A value that cannot be parsed leaves time at 0 and is rejected in the same way as an
	 * explicit zero.
	 */
	private boolean isNumberValid(String interval) {
		int time=0;
		try{
			time= Integer.parseInt(interval);
		}catch(Exception e){
		}
		if(time==0){
			showAlertMessage("Please enter valid interval.");
			return false;
		}
		return true;
	}

	private void showAlertMessage(String fsMessage)
	{
		Toast.makeText(this, fsMessage, Toast.LENGTH_SHORT).show();
	}

	public void OnBtnBack_Click(View v)
	{
		// The splash activity is reached through a static field and finished if it is still held,
		// so going back does not return to it.
		if (SplashScreen.splashActivity != null) {
			SplashScreen.splashActivity.finish();
		}
		getRedirectIntent();
		finish();
	} 
	
	@Override
	public void onBackPressed() {
		if (SplashScreen.splashActivity != null) {
			SplashScreen.splashActivity.finish();
		}
		getRedirectIntent();
		super.onBackPressed();
	}

	/**
	 * The intent targets FlashScreen when the device has a flash and LightScreenTorch otherwise.
	 */
	private Intent getRedirectIntent() {
		Intent intent = null;
		if(hasFlash) {
			intent = new Intent(this, FlashScreen.class);
		} else {
			intent = new Intent(this, LightScreenTorch.class);
		}
		return intent;
	}

	@Override
	public void finish() {
		// The base class's callReferrer runs on each call to finish, such as the one from
		// OnBtnBack_Click, before the activity closes.
		callReferrer();
		super.finish();
	}
	
	/**
	 * The checked state uses title_bar_bg_color and the unchecked state uses color_gray. Index 0
	 * of getCompoundDrawables is the left drawable. mutate() keeps the color filter off other
	 * views that share the same drawable resource. A TextView with no left drawable throws here,
	 * and the exception is only printed.
	 */
	private void changeImageColor(TextView tv,boolean check){
		int color =R.color.title_bar_bg_color;
		if (!check) {
			color = R.color.color_gray;
		}
		
		try{
			Drawable leftDrawable = tv.getCompoundDrawables()[0];
			leftDrawable.mutate().setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
			tv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Creates a tinted drawable depending on a Resource Color id and a default Drawable.
	 * @param inputBitmap The Default Drawable to tint.
	 * @param colorResId The Resource Color Id to tint with.
	 * @return The tinted drawable.
	 */
	public static Drawable getTintedDrawableOfColorResId(@NonNull Context context, @NonNull BitmapDrawable inputBitmap, @ColorRes int colorResId) {
		// The color resource is resolved to a color int with ContextCompat.getColor before
		// delegating.
		return getTintedDrawable(context, inputBitmap, ContextCompat.getColor(context, colorResId));
	}

	/**
	 * Creates a tinted drawable depending on a Color value and a default Bitmap.
	 * @param inputBitmap The Default Bitmap to tint.
	 * @param color The Color to tint with.
	 * @return The tinted drawable.
	 */
	public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Bitmap inputBitmap, @ColorInt int color) {
		// The bitmap is wrapped in a BitmapDrawable with the context's resources, so its display
		// density is applied, and then tinted by the Drawable overload.
		return getTintedDrawable(context, new BitmapDrawable(context.getResources(), inputBitmap), color);
	}//end - getTintedDrawable

	/**
	 * Creates a tinted drawable depending on a Color value and a default Drawable.
	 * @param inputDrawable The Default Drawable to tint.
	 * @param color The Color to tint with.
	 * @return The tinted drawable.
	 */
	public static Drawable getTintedDrawable(@NonNull Context context, @NonNull Drawable inputDrawable, @ColorInt int color) {
		// DrawableCompat.wrap lets the tint apply through the support library's tinting. SRC_IN
		// paints the tint color only where the drawable is opaque, so its alpha shape is kept.
		Drawable wrapDrawable = DrawableCompat.wrap(inputDrawable);
		DrawableCompat.setTint(wrapDrawable, color);
		DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);

		return wrapDrawable;
	}//end - getTintedDrawable


	/**
	 * This lets a layout click handler reach onBackPressed, so it gets the same splash cleanup as
	 * the system back action.
	 */
	public void onBackPress(View view) {
		onBackPressed();
	}
}
