// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging; can't
// run here: no Firebase project or Google services). The base of the app's push service: nothing
// delivers messages or tokens here, so a test calls onMessageReceived / onNewToken itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
