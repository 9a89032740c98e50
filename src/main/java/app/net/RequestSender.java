/*
 * Turns a received secure message into a chat message in the channel's room and delivers it as an
 * event.
 */
package app.net;

import app.mint.AppUtils;
import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.chat.events.EventHub;
import app.chat.messages.Message2;
import app.cache.crypto.SecureMessenger;

import org.json.JSONObject;

public class RequestSender implements SecureMessenger.ReceiveCallback {
    public final long sessionId;
    public final long requestId;
    public final String channel;

    public RequestSender(String channel, long sessionId, long requestId) {
        this.channel = channel;
        this.sessionId = sessionId;
        this.requestId = requestId;
    }

    public void onReceive(String text, String type, JSONObject data) {
        Profile myProfile = ProfileRegistry.getProfileById(sessionId);
        Message2 msg = AppUtils.createNotificationObject(channel, type, myProfile, text);

        msg.setJson(data);
        msg.clearPending();
        // The request id becomes the creation time, which ties this message to the request that
        // caused it.
        msg.createdAt = requestId;

        ChatRoom chatRoom = ChatRooms.findRoom(channel);
        // Status and member refresh are changed only when the room is ready; in every case the
        // message is then added and delivered.
        if (chatRoom.isReady()) {
            msg.status = 2;

            if (msg.type == 5) {
                // For type 5 messages, the member list is fetched again with no callback.
                chatRoom.fetchMembers(null);
            }
        }

        chatRoom.addMessage(msg);
        EventHub.deliver(myProfile, chatRoom, msg, false);
    }
}
