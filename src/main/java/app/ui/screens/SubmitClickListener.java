/*
 * Confirms leaving a group chat. It deactivates the room and sends an info message announcing the
 * departure, then syncs the room and clears its stored history. Last, it refreshes the chat list.
 */
package app.ui.screens;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.ProfileRegistry;
import app.chat.messages.InfoMessage;
import app.chat.messages.Message2;
import app.database.realm.ChatDatabase;
import app.database.realm.ClearHistoryTask;
import app.net.ApiClient;

public class SubmitClickListener implements DialogInterface.OnClickListener {
    public final ChatsFragment parent;
    public final ChatRoom group;

    public SubmitClickListener(ChatsFragment parent, ChatRoom group) {
        this.parent = parent;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChatRooms.deactivateRoom(group);
        // The message body is replaced by JSON shaped like {"left":{"id":…,"nickname":…}} carrying
        // the user's own numeric id and full name.
        Message2 leaveMsg = new InfoMessage("");
        JSONObject obj = new JSONObject();
        JSONObject message = new JSONObject();

        try {
            message.put("id", ProfileRegistry.selfProfile.numericId);
            message.put("nickname", ProfileRegistry.selfProfile.getFullName());
            obj.put("left", message);
        } catch (JSONException e) {
            // If building the JSON fails, the partly filled object is still attached and sent.
            e.printStackTrace();
        }
        leaveMsg.setJson(obj);

        // Sent with null for both extra arguments.
        group.sendMessage(leaveMsg, null, null);

        ApiClient.instance.syncRoom(group, null);
        ChatDatabase instance = ChatDatabase.instance;
        ChatRoom chatRoom = group;
        // The history clear runs later on the database handler; refreshChats does not wait for it.
        instance.handler.post(new ClearHistoryTask(instance, chatRoom));
        parent.refreshChats();
    }
}
