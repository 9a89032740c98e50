/*
 * Handles a reply typed into a chat notification: it reads the text, marks the room read, adds the
 * reply to the posted notification, reposts it without actions, then sends the text as a chat
 * message. Rooms already in activeChatrooms get the message at once. Any other room is subscribed
 * first, and its id is recorded once the subscribe handler fires, so later replies to it skip
 * subscribing.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.chat.messages.Message2;
import app.chat.messages.TextMessage;

import androidx.core.app.NotificationManagerCompat;

import com.calmetra.views.FeedListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;

/**
 * Processes inline reply actions from notifications.
 *
 * @see PushNotifier
 */
public class ReplyReceiver extends BroadcastReceiver {
	/**
	 * Ids of rooms this receiver has subscribed; being static, the set lasts for the process and
	 * is shared by every reply.
	 */
	public final static Set<String> activeChatrooms = new HashSet<String>();

	@Override
	public void onReceive(final Context context, Intent intent) {
		int sdkInt = Build.VERSION.SDK_INT;

		// Extract the inline reply string
		final Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
		// An intent without remote-input results, or without a key_text_reply entry, ends here and
		// nothing is sent.
		if (remoteInput == null) {
			return;
		}

		final CharSequence inputText = remoteInput.getCharSequence("key_text_reply");
		if (inputText == null) {
			return;
		}

		final ChatRoom room = ChatRooms.findRoom(intent.getStringExtra("chatroom_id"));
		room.markAsRead();

		// Update the notification
		final PushNotifier.AppNotificationBuilder builder = PushNotifier.INSTANCE.notificationsByTag.get(room.id);
		// Only a notification still tracked under the room id is updated; without one, the message
		// is still sent.
		if (builder != null) {
			builder.addMessageLine("You: " + inputText);
			// Drop the reply action and repost the notification
			builder.mActions.clear();
			NotificationManagerCompat.from(builder.mContext).notify(builder.notificationId, builder.build());
		}

		final Message2 chatMessage = new TextMessage(inputText.toString());
		if (activeChatrooms.contains(room.id)) {
			room.addMessage(chatMessage);
			room.sendMessage(chatMessage, null, room.createSendHandler(chatMessage, (Context) null, (FeedListView) null));
			return;
		}
		// Room not yet subscribed: subscribe first, then send
		room.subscribe(null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				activeChatrooms.add(room.id);
				deliverMessage(room, chatMessage);
			}
		});
	}

	public final void deliverMessage(final ChatRoom room, final Message2 chatMessage) {
		room.addMessage(chatMessage);
		room.sendMessage(chatMessage, null, room.createSendHandler(chatMessage, (Context) null, (FeedListView) null));
	}

	/**
	 * Formats instants as year-month-day hour:minute:second text, pinned to GMT by the static
	 * block below.
	 */
	@SuppressLint("SimpleDateFormat")
	public final static DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static {
		timestampFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
	}
}
