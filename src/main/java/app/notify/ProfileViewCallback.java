/*
 * Builds a new profile notification each time a bitmap is delivered, whose tap and View Profile
 * action carry the profile id. No builder is stored, so every call posts under a new notification
 * id, and a null bitmap just leaves the large icon unset.
 */
package app.notify;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.calmetra.R;

public class ProfileViewCallback implements PushNotifier.BitmapCallback {

    public final String title;
    public final String summary;
    public final String profileId;
    public final CharSequence tickerText;
    public final PushNotifier notifier;

    public ProfileViewCallback(PushNotifier notifier, String profileId, String title, String summary, CharSequence tickerText) {
        this.notifier = notifier;
        this.profileId = profileId;
        this.title = title;
        this.summary = summary;
        this.tickerText = tickerText;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        Bundle actionExtras = new Bundle();
        actionExtras.putString("goto_profile", profileId);
        // title becomes the body text, summary the content title and tickerText the ticker.
        PushNotifier.AppNotificationBuilder builder = PushNotifier.createNotificationWithSubtitle(notifier, title, actionExtras, bitmap, summary, tickerText);
        builder.addAction(R.drawable.ic_person_white_24dp, notifier.context.getString(R.string.ACTION_VIEW_PROFILE), actionExtras);
        builder.show();
    }
}
