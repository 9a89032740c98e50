/*
 * When the profile bitmap arrives, posts a match notification for one profile, with sound and
 * vibration taken from the networking preferences and a view-profile action.
 */
package app.notify;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.media.Preferences;

import com.calmetra.R;

public class MatchNotifier implements PushNotifier.BitmapCallback {
	public final PushNotifier notificationHelper;
	public final String profileId;
	public final String name;

	public MatchNotifier(PushNotifier notificationHelper, String profileId, String name) {
		this.notificationHelper = notificationHelper;
		this.profileId = profileId;
		this.name = name;
	}

	@Override
	public void onBitmapLoaded(Bitmap icon) {
		// One extras bundle goes to both the notification body and the view-profile action, so
		// either tap delivers goto_profile with this profile id.
		final Bundle extras = new Bundle();
		extras.putString("goto_profile", profileId);
		PushNotifier.AppNotificationBuilder builder = notificationHelper.buildNotification(notificationHelper.context.getString(R.string.FEED_MATCH), extras, icon, name,
				name + " " + notificationHelper.context.getString(R.string.FEED_MATCH));
		builder.setSoundResource(Preferences.isNetworkingSoundEnabled(), R.raw.snd_match);
		builder.vibrateEnabled = Preferences.isNetworkingVibrateEnabled();
		builder.addAction(R.drawable.ic_person_white_24dp, notificationHelper.context.getString(R.string.ACTION_VIEW_PROFILE), extras);
		builder.show();
	}
}
