// Stand-in for Firebase's messaging.FirebaseMessagingService: a real android.app.Service. The host
// delivers a data message as the system would: it starts the service with an Intent of action
// com.google.firebase.MESSAGING_EVENT whose string extras are the message's data (under
// Robolectric: Robolectric.buildService(cls, intent).create().startCommand(0, 1)). As in Firebase,
// onMessageReceived runs off the main thread; onStartCommand returns once it has run,
// rethrowing what it threw.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

	public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			final RemoteMessage message = new RemoteMessage(extras != null ? extras : new Bundle());
			final RuntimeException[] failure = new RuntimeException[1];
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						onMessageReceived(message);
					} catch (RuntimeException e) {
						failure[0] = e;
					}
				}
			}, "Firebase-Messaging-Intent-Handle");
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// An exception in the app's handler crashes the app, as it would on a device.
			if (failure[0] != null) {
				throw failure[0];
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
