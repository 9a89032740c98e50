// Stand-in for Firebase's iid.FirebaseInstanceId: hands out this app instance's push token without
// Firebase. The token is made once per process ("fcm-" and a random UUID); the host may set
// `token` first.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

	public static String token;

	private static FirebaseInstanceId instance;

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public synchronized Task<InstanceIdResult> getInstanceId() {
		if (token == null) {
			token = "fcm-" + UUID.randomUUID();
		}
		return new Task<>(new InstanceIdResult(token));
	}
}
