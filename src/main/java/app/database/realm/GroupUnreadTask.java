package app.database.realm;

import app.beacon.ChatRoom;

import io.realm.Realm;

public class GroupUnreadTask implements Runnable {
    public final ChatDatabase database;
    public final ChatRoom request;

    public GroupUnreadTask(ChatDatabase d, ChatRoom r) {
        database = d;
        request = r;
    }
    @Override
    public void run() {
        Realm realm = database.openRealm();
        GroupRecord group = database.findGroup(realm, request.id);
        if (group == null) {
            realm.close();
            return;
        }
        realm.beginTransaction();
        group.setMessageType(request.unreadCount);
        realm.copyToRealmOrUpdate(group);
        realm.commitTransaction();
        realm.close();
    }
}
