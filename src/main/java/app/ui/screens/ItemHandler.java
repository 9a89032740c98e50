/*
 * Finishes creating a group once a message with the new group's id arrives. It stores a new room,
 * sends the member list to the server, then opens the room.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.database.realm.ChatDatabase;
import app.database.realm.CreateGroupTask;
import app.net.ApiClient;

public class ItemHandler extends Handler {
    public final ChatFragment fragment;
    public final List list;
    public final Profile item;

    public ItemHandler(ChatFragment f, List l, Profile p) {
        fragment = f;
        list = l;
        item = p;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.activity.hideProgress();

        String groupId = (String) msg.obj;
        ChatRoom room = ChatRooms.createRoom(groupId, null, 3);
        room.lastMessageTime = System.currentTimeMillis();
        ChatDatabase db = ChatDatabase.instance;
        db.handler.post(new CreateGroupTask(db, room));

        // The picked profile is added before the server call and the own profile only after it, so
        // self goes into the room's pending members but not into the addGroupMembers request.
        list.add(item);
        ApiClient.instance.addGroupMembers(room.id, list, item.userId);
        list.add(ProfileRegistry.selfProfile);
        room.setPendingMembers(list);
        fragment.activity.openChatRoom(groupId, true);
    }
}
