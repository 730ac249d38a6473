package com.beldevio.flashlight.services;

import android.content.Intent;

/**
 * The incoming-SMS alert: FlashService's short burst, then it clears the flag and stops.
 */
public class SMSFlashService extends FlashService {

    @Override
    protected boolean isMessage(Intent intent) {
        return true;
    }
}
