/*
 * Flashes the light for incoming calls and tracks call state. When the phone rings, it records the
 * start time and sets the ringing flag. If the CallFlashAlert preference is "1", the app is not
 * open and no flash service is running, it restarts FlashService for a call. The idle and off-hook
 * states clear the ringing flag and can mark the call as picked up in AppGlobal.
 */
package com.beldevio.flashlight.receivers;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.beldevio.flashlight.AppGlobal;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import com.beldevio.flashlight.services.FlashService;

import java.util.Calendar;

public class MyPhoneStateListener extends PhoneStateListener {
	public static Boolean phoneRinging = false;
	Context moContext;
	public MyPhoneStateListener(Context ctx) {
		moContext = ctx;
	}
	
	int prev_state=0;
	String incoming_nr;
	long callStartTime;
	String TAG = "CallReceiver";
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		// Keeps the last non-empty number, so a state change reported with an empty number does
		// not overwrite it.
		if (incomingNumber != null && incomingNumber.length() > 0) {
			incoming_nr = incomingNumber;

		}
		switch (state) {
		
		case TelephonyManager.CALL_STATE_RINGING:

			Log.d("DEBUG", "RINGING");
			
			// The idle branch reads this start time to decide whether the call lasted long enough
			// to count as picked up.
			callStartTime = Calendar.getInstance().getTimeInMillis();
			
			phoneRinging = true;
			AppGlobal.setCallPickUp(false);
			if(!(AppGlobal.isFlashServiceStarted())){
				SharedPreferenceManagerFile sharedPreferenceManager = new SharedPreferenceManagerFile(moContext);
				String callFlashAlert = sharedPreferenceManager.getFromSharedPreference("CallFlashAlert");
				if (callFlashAlert != null && callFlashAlert.equals("1")) {
					if (!(AppGlobal.isAppOpen())) {
						// The flag is set before the service starts, so a repeated ringing event
						// sees it and does not launch another instance.
						AppGlobal.setFlashServiceStarted(true);
						Intent loFlashService = new Intent(moContext, FlashService.class);
						loFlashService.putExtra("isMessage", false);
						try{
							moContext.stopService(loFlashService);
						}catch(Exception ex){
							
						}
						moContext.startService(loFlashService);
						
					}
				}
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d("DEBUG", "IDLE");
			
			if (incomingNumber != null && !incomingNumber.equals("")) {
				//If Calling Number is Unknown then (incomingNumber == null)
				if((Calendar.getInstance().getTimeInMillis() - callStartTime)>200){
					AppGlobal.setCallPickUp(true);
				}
			}
			phoneRinging = false;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			AppGlobal.setCallPickUp(true);
			phoneRinging = false;
			break;
		}

	}
}
