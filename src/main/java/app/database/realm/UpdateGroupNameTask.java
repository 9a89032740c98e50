/*
 * Copies the room title onto the stored GroupRecord's name in one transaction. If the group is not
 * stored, the Realm is closed and nothing is written.
 */
package app.database.realm;

import app.beacon.ChatRoom;

import io.realm.Realm;

public class UpdateGroupNameTask implements Runnable {
    public final ChatRoom request;
    public final ChatDatabase database;

    public UpdateGroupNameTask(ChatDatabase d, ChatRoom r) {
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
        group.setGroupName(request.title);
        realm.copyToRealmOrUpdate(group);
        realm.commitTransaction();
        realm.close();
    }
}
