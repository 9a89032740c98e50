/*
 * Posts or updates one shared favorites notification once PushNotifier.loadAvatar delivers a
 * bitmap. Every favorite reuses the builder stored under the "favorited" tag and the notifier's
 * favoritedNames set, so repeated events re-show the same notification id with a growing summary
 * instead of stacking new ones.
 */
package app.notify;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.calmetra.R;

public class FavoritedCallback implements PushNotifier.BitmapCallback {

    public final String userName;
    public final String userId;
    public final PushNotifier notifier;

    public FavoritedCallback(PushNotifier notifier, String username, String userId) {
        this.notifier = notifier;
        this.userName = username;
        this.userId = userId;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // summarizeSenders adds userName to favoritedNames and returns "" for the first sender, so
        // trim() drops the leading space; a second distinct sender yields the INFO_AND text plus
        // the other name before FEED_FAVORITED.
        String messageTitle = (notifier.summarizeSenders(notifier.favoritedNames, userName) + " " + notifier.context.getString(R.string.FEED_FAVORITED)).trim();
        String messageSubtitle = userName + " " + notifier.context.getString(R.string.FEED_FAVORITED);
        PushNotifier.AppNotificationBuilder builder = notifier.notificationsByTag.get("favorited");
        if (builder == null) {
            Bundle actionExtras = new Bundle();
            actionExtras.putString("goto_profile", userId);
            builder = notifier.buildNotification(messageTitle, actionExtras, bitmap, userName, messageSubtitle);
            builder.addAction(R.drawable.ic_person_white_24dp, notifier.context.getString(R.string.ACTION_VIEW_PROFILE), actionExtras);
            notifier.notificationsByTag.put("favorited", builder);
        } else {
            // These are the same fields buildNotification set on creation: large icon, content
            // title, body and ticker.
            builder.setLargeIcon(bitmap);
            builder.setContentTitle(userName);
            builder.setContentText(messageTitle);
            builder.setTicker(messageSubtitle);
        }
        builder.show();
    }
}
