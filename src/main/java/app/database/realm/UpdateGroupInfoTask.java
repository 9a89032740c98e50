package app.database.realm;

import app.beacon.ChatRoom;

import app.realm.model.x;

public class UpdateGroupInfoTask implements Runnable {
  public final ChatDatabase database;
  public final ChatRoom request;

  public UpdateGroupInfoTask(ChatDatabase d, ChatRoom r) {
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
    group.setAvatarUrl(request.lastMessage);
    group.setLastMessageType(request.lastType);
    group.setLastTimestamp(request.lastMessageTime);
    realm.b(group);
    realm.r();
    realm.close();
  }
}
