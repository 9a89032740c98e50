// Stand-in for Firebase's messaging.RemoteMessage: the extras of a delivered message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {

	/** the message's extras */
	public final Bundle b_4;
	/** the data payload, filled lazily by the reader */
	public Map<String, String> c;

	public RemoteMessage(Bundle extras) {
		this.b_4 = extras;
	}
}
