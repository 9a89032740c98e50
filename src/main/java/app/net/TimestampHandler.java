/*
 * A Handler that stores a timestamp string, delivered as a message, as the photo feed's cursor.
 */
package app.net;

import android.os.Handler;
import android.os.Message;

import app.beacon.PhotoFeed;

public class TimestampHandler extends Handler {

	public final ApiClient client;

	public TimestampHandler(ApiClient client) {
		this.client = client;
	}

	@Override
	public void handleMessage(Message inputMessage) {
		// obj must be a decimal long string. Anything else makes parseLong throw
		// NumberFormatException on this handler's thread.
		PhotoFeed.instance.cursor = Long.parseLong((String) inputMessage.obj);
	}
}
