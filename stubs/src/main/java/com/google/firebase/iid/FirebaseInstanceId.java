// Stand-in for Firebase's iid.FirebaseInstanceId: hands out this app instance's push token without
// Firebase. The token is made once per process ("fcm-" and a random UUID); the host may set
// `token` first.
package com.google.firebase.iid;

import c.f.b.f.u0;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

	public static String token;

	private static FirebaseInstanceId instance;

	/** getInstance */
	public static synchronized FirebaseInstanceId n() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	/** getInstanceId */
	public synchronized Task b() {
		if (token == null) {
			token = "fcm-" + UUID.randomUUID();
		}
		return new Task(new u0(token));
	}
}
