/*
 * Stores the room's scroll position as the score of the Member whose id is the room id;
 * ChatDatabase.resetUnread posts this task. A missing Member means no write, and a room id that is
 * not a decimal long throws on the worker thread.
 */
package app.database.realm;

import app.beacon.ChatRoom;

import io.realm.Realm;

public class UserStatusTask implements Runnable {
  public final ChatDatabase database;
  public final ChatRoom request;

  public UserStatusTask(ChatDatabase d, ChatRoom r) {
    database = d;
    request = r;
  }
  @Override
  public void run() {
    Realm realm = database.openRealm();
    Member group = database.findUser(realm, Long.parseLong(request.id));
    if (group == null) {
      realm.close();
      return;
    }
    realm.beginTransaction();
    group.setScore(request.scrollPosition);
    realm.copyToRealmOrUpdate(group);
    realm.commitTransaction();
    realm.close();
  }
}
