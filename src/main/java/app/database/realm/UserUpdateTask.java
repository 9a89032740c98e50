/*
 * Copies a direct room's last message, its type, its time and the scroll position onto the Member
 * whose id is the room id, as posted by ChatDatabase.updateChatInfo. Nothing is created when the
 * Member is missing.
 */
package app.database.realm;

import app.beacon.ChatRoom;

import io.realm.Realm;

public class UserUpdateTask implements Runnable {
  public final ChatDatabase database;
  public final ChatRoom request;

  public UserUpdateTask(ChatDatabase d, ChatRoom r) {
    database = d;
    request = r;
  }

  @Override
  public void run() {
    Realm realm = database.openRealm();
    Member user = database.findUser(realm, Long.parseLong(request.id));
    if (user == null) {
      realm.close();
      return;
    }
    // begin write transaction
    realm.beginTransaction();
    user.setStatus(request.lastMessage);
    user.setRank(request.lastType);
    user.setUpdatedAt(request.lastMessageTime);
    user.setScore(request.scrollPosition);
    // copy or update, then commit
    realm.copyToRealmOrUpdate(user);
    realm.commitTransaction();
    realm.close();
  }
}
