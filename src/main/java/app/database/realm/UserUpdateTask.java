package app.database.realm;

import app.beacon.ChatRoom;

import app.realm.model.x;

public class UserUpdateTask implements Runnable {
  public final ChatDatabase database;
  public final ChatRoom request;

  public UserUpdateTask(ChatDatabase d, ChatRoom r) {
    database = d;
    request = r;
  }

  @Override
  public void run() {
    x realm = database.openRealm();
    Member user = database.findUser(realm, Long.parseLong(request.id));
    if (user == null) {
      realm.close();
      return;
    }
    // begin write transaction
    realm.p();
    user.setStatus(request.lastMessage);
    user.setRank(request.lastType);
    user.setUpdatedAt(request.lastMessageTime);
    user.setScore(request.scrollPosition);
    // copy or update, then commit
    realm.b(user);
    realm.r();
    realm.close();
  }
}
