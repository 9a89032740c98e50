/*
 * Turns a comma-separated id string into the activity's imported ids, then requests the user
 * events permission.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import com.calmetra.activities.ImportFacebookEventActivity;

public class FacebookEventsHandler extends Handler {

	public final ImportFacebookEventActivity activity;

	public FacebookEventsHandler(ImportFacebookEventActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		final String eventsString = (String) msg.obj;
		// Skipping the empty string matters, because splitting it gives one empty token that
		// Long.valueOf rejects.
		if (eventsString.length() > 0) {
			String[] eventIds = eventsString.split(",");
			for (String id : eventIds) {
				activity.importedEventIds.add(Long.valueOf(id));
			}
		}
		activity.requestUserEventsPermission();
	}
}
