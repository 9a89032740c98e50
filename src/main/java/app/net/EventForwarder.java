/*
 * Turns a decrypted message into a chat message object and hands it to the matching chat room and
 * to the event hub. It uses the user, chat and timestamp captured when the listener was created,
 * not values taken from the message.
 */
package app.net;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.chat.events.EventHub;
import app.chat.messages.Message2;
import app.cache.crypto.SecureMessenger;
import app.mint.AppUtils;

import org.json.JSONObject;

public class EventForwarder implements SecureMessenger.MessageListener
{
	public final long chatId;
	public final long userId;
	public final long timestamp;

	public EventForwarder(long userId, long chatId, long timestamp)
	{
		this.userId = userId;
		this.timestamp = timestamp;
		this.chatId = chatId;
	}

	@Override
	public void onMessage(long senderId, String messageId, String messageType, JSONObject json)
	{
		Profile owner = ProfileRegistry.getProfileById(userId);
		// If the logged in user is the owner, the other user is the sender
		ChatRoom chatRegistry = ChatRooms.getOrCreateRoom(String.valueOf(
				userId != ProfileRegistry.selfProfile.numericId ? userId : senderId));
		Message2 message = AppUtils.createMessageObject(String.valueOf(userId),
				messageType, owner, messageId, chatId);
		message.createdAt = timestamp;
		message.setJson(json);
		message.clearPending();
		// Only a ready room is synced from the message's server time, and only then is the message
		// marked with status 2. Otherwise it is added with its status left as it was.
		if (chatRegistry.isReady()) {
			ApiClient.ApiClient.sync(chatRegistry, message.serverTime, null);
			message.status = 2;
		}
		chatRegistry.addMessage(message);
		EventHub.deliver(owner, chatRegistry, message, false);
	}
}
