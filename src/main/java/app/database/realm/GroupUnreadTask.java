package app.database.realm;

import app.beacon.ChatRoom;

import app.realm.model.x;

public class GroupUnreadTask implements Runnable {
    public final ChatDatabase database;
    public final ChatRoom request;

    public GroupUnreadTask(ChatDatabase d, ChatRoom r) {
        database = d;
        request = r;
    }
    @Override
    public void run() {
        x realm = database.openRealm();
        GroupRecord group = database.findGroup(realm, request.id);
        if (group == null) {
            realm.close();
            return;
        }
        realm.p();
        group.setMessageType(request.unreadCount);
        realm.b(group);
        realm.r();
        realm.close();
    }
}
