/*
 * Receives Firebase data messages, copies their string payload into a Bundle and posts its
 * handling to the main thread. There, handleNotification first makes sure the app and its
 * connection are running, either by a cold-start init and login or by sending a request on the
 * live connection. It then picks a notification by the numeric "type" value and builds it through
 * the shared PushNotifier. The reply receiver is registered in onCreate and unregistered in
 * onDestroy, so it is live only as long as the service.
 */
package com.calmetra;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import app.mint.AppUtils;
import app.notify.AppManager;
import app.notify.FavoritedCallback;
import app.notify.MatchNotifier;
import app.notify.ProfileViewCallback;
import app.notify.PushNotifier;
import app.notify.ReplyReceiver;
import app.notify.VisitedCallback;
import app.net.ConnectionManager;
import app.media.Preferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives Firebase Cloud Messaging data messages, copies the custom payload into a Bundle and
 * handles it on the main thread. A receiver for the "com.calmetra.REPLY_RECEIVER" action is registered
 * only while the service is alive.
 */
public class PushNotificationsService extends FirebaseMessagingService {

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it is null before onCreate
     * runs.
     */
    public ReplyReceiver receiver;
	
	@Override
	public void onMessageReceived(RemoteMessage message) {
		AppUtils.logDebugTagged("PushNotificationsService", "Received FCM notification");
		
		final Bundle bundle = new Bundle();
        // Collect the developer-defined payload, skipping the reserved keys
        if (message.data == null) {
            // The map is built once and stored on the message, so later reads of message.data
            // reuse it instead of walking the raw bundle again.
            message.data = new ArrayMap<>();
            for (String key : message.bundle.keySet()) {
                Object value = message.bundle.get(key);
                // Values that are not Strings are dropped, because the Bundle built below holds
                // only strings.
                if (value instanceof String) {
                    String stringValue = (String) value;
                    // For example, a key "google.sent_time" or "from" is skipped, while "type" or
                    // "nickname" is kept.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        message.data.put(key, stringValue);
                    }
                }
            }
        }

        // Each pair is logged and copied as a string extra; handleNotification reads these extras
        // by key.
        for (Map.Entry<String, String> entry : message.data.entrySet()) {
            AppUtils.logDebugTagged("PushNotificationsService", entry.getKey() + " = " + entry.getValue());
            bundle.putString(entry.getKey(), entry.getValue());
        }
		
		// A Handler on the main looper moves the work onto the main thread. onMessageReceived
		// returns before the notification is handled, which is why the bundle is final and
		// captured by the Runnable.
		final Handler handler = new Handler(Looper.getMainLooper());
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				deliverNotification(PushNotificationsService.this, getApplicationContext(), bundle);
			}
			
		});
	}
    
    /**
     * Reads every field up front, even when the chosen type does not use it. A missing "type"
     * defaults to "0", which reaches the default branch and posts nothing. A value that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    public final void handleNotification(Context context, Bundle extras) {
		Integer type = Integer.parseInt(extras.getString("type", "0"));
		String id = extras.getString("id");
		String nickname = extras.getString("nickname");
		String text = extras.getString("text");
		String avatar = extras.getString("avatar");
		String message = extras.getString("message");
		String eventName = extras.getString("event_name");
		// Must be set before the switch, because several branches call
		// PushNotifier.INSTANCE.context.getString.
		PushNotifier.INSTANCE.context = context;
        // A null AppManager context means the app has not been initialised in this process. It is
        // initialised here and logs in again if a stored account challenge exists. Otherwise the
        // existing connection is sent a "p\n" request.
        if (AppManager.instance.context == null) {
            AppUtils.logDebugTagged("PushNotificationsService", "No context");
            AppManager.instance.init(context);
            if (Preferences.hasAccountChallenge()) {
                ConnectionManager.getInstance().login2(Preferences.getAccountChallenge(), null);
            }
        } else {
            ConnectionManager.getInstance().queueRequest2("p\n", null);
        }

		// The connection work above runs in every case, but a notification is posted only while
		// the app is in the background; in the foreground handling stops here.
		if (!AppManager.instance.inBackground) return;

		// Type values not listed here, such as 3, 7 or 15, fall to default and post nothing.
		switch (type) {
			case 1: {
				PushNotifier.INSTANCE.postMessage(id, nickname, avatar);
				// The body is the nickname, a space and the new-friend string; the ticker is the
				// same string without the nickname.
				String pvtext = nickname + " " + PushNotifier.INSTANCE.context.getString(R.string.FEED_NEW_FRIEND);
				String pvticker = PushNotifier.INSTANCE.context.getString(R.string.FEED_NEW_FRIEND);
                PushNotifier.INSTANCE.loadAvatar(avatar, true, new ProfileViewCallback(PushNotifier.INSTANCE, id, pvticker, nickname, pvtext));
				break;
			}
			case 2:
                PushNotifier.INSTANCE.notifyPrivateGroup(id, nickname, avatar);
                break;
			case 4:
                PushNotifier.INSTANCE.notifyChatMessage(id, nickname, text, avatar);
                break;
			case 5:
				PushNotifier.INSTANCE.postMessage(id, nickname, avatar);
				PushNotifier.INSTANCE.loadAvatar(avatar, true, new FavoritedCallback(PushNotifier.INSTANCE, nickname, id));
				break;
			case 6:
				PushNotifier.INSTANCE.postMessage(id, nickname, avatar);
				PushNotifier.INSTANCE.loadAvatar(avatar, true, new VisitedCallback(PushNotifier.INSTANCE, nickname, id));
				break;
			case 8: {
				// Builds a notification with an image from the message and event name, with one
				// View action whose argument Bundle is empty.
				PushNotifier.AppNotificationBuilder builder = PushNotifier.INSTANCE.buildNotificationWithImage(message, null, null, eventName);
                Bundle actionArgs = new Bundle();
				builder.addAction(0, PushNotifier.INSTANCE.context.getString(R.string.ACTION_VIEW), actionArgs);
				builder.show();
				break;
			}
			case 9:
				PushNotifier.INSTANCE.notifyFeed(message, eventName);
                break;
			case 10:
                PushNotifier.INSTANCE.notifyPoll(id, message, eventName);
                break;
			case 11:
				PushNotifier.INSTANCE.postMessage(id, nickname, avatar);
				PushNotifier.INSTANCE.loadAvatar(avatar, true, new MatchNotifier(PushNotifier.INSTANCE, id, nickname));
				break;
			case 12: {
				String likedText = PushNotifier.INSTANCE.context.getString(R.string.FEED_LIKED);
				// Only one "liked" notification is kept, in notificationsByTag. The first like
				// builds and stores it, and later likes update and re-show the stored builder.
				PushNotifier.AppNotificationBuilder existing = PushNotifier.INSTANCE.notificationsByTag.get("liked");
				if (existing == null) {
					Bundle likedArgs = new Bundle();
					// The "goto_liked_by" argument is attached both to the notification and to its
					// View action.
					likedArgs.putString("goto_liked_by", "1");
					PushNotifier.AppNotificationBuilder likedBuilder = PushNotifier.INSTANCE.buildSimpleNotification(likedText, likedArgs);
					likedBuilder.setSoundResource(Preferences.isNetworkingSoundEnabled(), 0);
					likedBuilder.vibrateEnabled = Preferences.isNetworkingVibrateEnabled();
					likedBuilder.addAction(0, PushNotifier.INSTANCE.context.getString(R.string.ACTION_VIEW), likedArgs);
					likedBuilder.show();
					PushNotifier.INSTANCE.notificationsByTag.put("liked", likedBuilder);
					// Returns before the reuse path below, so a newly built notification is not
					// shown twice.
					break;
				}
				// Reuse the notification that is already shown
				existing.setContentText(likedText);
				existing.setSoundResource(Preferences.isNetworkingSoundEnabled(), 0);
				existing.vibrateEnabled = Preferences.isNetworkingVibrateEnabled();
				existing.show();
				break;
			}
            case 13:
                // notifyNews gets the extras together with a plural and a singular string
                // resource.
                PushNotifier.INSTANCE.notifyNews(extras, R.string.NEWS_LIKE_PLURAL, R.string.NEWS_LIKE_SINGULAR);
                break;
            case 14:
                PushNotifier.INSTANCE.notifyNews(extras, R.string.NEWS_COMMENTED_PLURAL, R.string.NEWS_COMMENTED_SINGULAR);
                break;
            case 16: {
                PushNotifier.INSTANCE.notifyMeetingRequested(extras);
                break;
            }
            case 17: {
                PushNotifier.INSTANCE.notifyMeetingConfirmed(extras);
                break;
            }
            case 18: {
                // The nickname extra is formatted into the cancel text, which is also passed as
                // the last buildNotification argument.
                String canceledText = PushNotifier.INSTANCE.context.getString(R.string.NEWS_CANCELED_MEETING, extras.getString("nickname"));
                PushNotifier.INSTANCE.buildNotification(canceledText, new Bundle(), null, null, canceledText).show();
                break;
            }
            default:
                break;
		}
	}
	
	/**
	 * Static entry point used by the Runnable posted in onMessageReceived; it forwards to the
	 * instance method.
	 */
	public static void deliverNotification(PushNotificationsService service, Context context, Bundle extras) {
		service.handleNotification(context, extras);
	}

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ReplyReceiver();
        // Only this app's reply PendingIntents reach it, so it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter("com.calmetra.REPLY_RECEIVER"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("com.calmetra.REPLY_RECEIVER"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; unregistering a receiver that was never
        // registered would throw IllegalArgumentException.
        unregisterReceiver(receiver);
    }
}
