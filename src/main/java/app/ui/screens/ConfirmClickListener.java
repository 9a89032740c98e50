/*
 * Confirms leaving a chat room. It clears the room's messages in memory, removes its first member
 * through the API, deactivates it and clears its stored history. Then it refreshes the chat list.
 */
package app.ui.screens;

import android.content.DialogInterface;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.database.realm.ChatDatabase;
import app.database.realm.ClearHistoryTask;
import app.net.ApiClient;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ChatsFragment parent;
    public final ChatRoom group;

    public ConfirmClickListener(ChatsFragment parent, ChatRoom group) {
        this.parent = parent;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Empties the in-memory message list right away, before the stored history is cleared on
        // the database handler.
        group.messages.messages.clear();
        ApiClient.instance.removeMember(group.getMembers().get(0), null);
        ChatRooms.deactivateRoom(group);
        ChatDatabase instance = ChatDatabase.instance;
        ChatRoom chatRoom = group;
        // The history clear is posted to the database's handler and runs later, so refreshChats
        // below does not wait for it.
        instance.handler.post(new ClearHistoryTask(instance, chatRoom));
        parent.refreshChats();
    }
}
