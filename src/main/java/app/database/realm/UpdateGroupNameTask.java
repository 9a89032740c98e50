package app.database.realm;

import app.beacon.ChatRoom;

import app.realm.model.x;

public class UpdateGroupNameTask implements Runnable {
    public final ChatRoom request;
    public final ChatDatabase database;

    public UpdateGroupNameTask(ChatDatabase d, ChatRoom r) {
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
        group.setGroupName(request.title);
        realm.b(group);
        realm.r();
        realm.close();
    }
}
