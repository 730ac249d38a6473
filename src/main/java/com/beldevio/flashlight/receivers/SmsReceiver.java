/*
 * Starts SMSFlashService on an incoming broadcast. This happens only when the device has a
 * flashlight, the MessageFlashAlert preference is "1", the app is not open and no flash service is
 * already running.
 */
package com.beldevio.flashlight.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldevio.flashlight.AppGlobal;
import com.beldevio.flashlight.common.Common;
import app.com.StatusSaver.AppManagers.SharedPreferenceManagerFile;
import com.beldevio.flashlight.services.SMSFlashService;

public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
    	
	 	boolean hasFlash = Common.hasFlashLight(context) ;
	 	SharedPreferenceManagerFile sharedPreferenceManager = new SharedPreferenceManagerFile(context);
	 	String smsFlashAlert = sharedPreferenceManager.getFromSharedPreference("MessageFlashAlert");
	 	if (hasFlash && smsFlashAlert != null && smsFlashAlert.equals("1")) {
			if (AppGlobal.isAppOpen()) {
				return;
			} else if (AppGlobal.isFlashServiceStarted()) {
				// don't allow if one instance of flashlight service started
				return;
			} else {
				// Marked as started before launching, so later broadcasts hit the guard above and
				// return early.
				AppGlobal.setFlashServiceStarted(true);
				Intent loFlashService = new Intent(context, SMSFlashService.class);
				try {
					// Stops any running instance first so startService begins a fresh one, and any
					// exception from stopping is ignored.
					context.stopService(loFlashService);
				} catch (Exception ex) {
				}
				context.startService(loFlashService);
			}
		}
      }
}
