package app.database.realm;

import app.beacon.ChatRoom;

import app.realm.model.x;

public class UserUnreadTask implements Runnable {
    public final ChatDatabase database;
    public final ChatRoom request;

    public UserUnreadTask(ChatDatabase d, ChatRoom r) {
        database = d;
        request = r;
    }
    @Override
    public void run() {
        x realm = database.openRealm();
        Member group = database.findUser(realm, Long.parseLong(request.id));
        if (group == null) {
            realm.close();
            return;
        }
        realm.p();
        group.setCount(request.unreadCount);
        realm.b(group);
        realm.r();
        realm.close();
    }
}
