// Stand-in for Firebase Cloud Messaging's listener service (the push server can't be had here):
// the host that delivers a push calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
