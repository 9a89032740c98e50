// Stand-in for Firebase's messaging.RemoteMessage: the extras of a delivered message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {

	/** the message's extras */
	public final Bundle bundle;
	/** the data payload, filled lazily by the reader */
	public Map<String, String> data;

	public RemoteMessage(Bundle extras) {
		this.bundle = extras;
	}
}
