package app.database.realm;

import app.beacon.ChatRoom;

import app.realm.model.x;

public class UserStatusTask implements Runnable {
  public final ChatDatabase database;
  public final ChatRoom request;

  public UserStatusTask(ChatDatabase d, ChatRoom r) {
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
    group.setScore(request.scrollPosition);
    realm.b(group);
    realm.r();
    realm.close();
  }
}
