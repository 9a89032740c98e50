package app.database.realm;

import app.beacon.ChatRoom;
import app.beacon.Profile;

import app.realm.model.x;

public class RemoveGroupMemberTask implements Runnable {
  public final ChatRoom request;
  public final Profile member;
  public final ChatDatabase database;

  public RemoveGroupMemberTask(ChatDatabase d, ChatRoom r, Profile c) {
    database = d;
    request = r;
    member = c;
  }
  @Override
  public void run() {
    x realm = database.openRealm();
    GroupRecord group = database.findGroup(realm, request.id);
    Member user = database.findUser(realm, Long.parseLong(member.userId));
    if (user != null && group != null) {
      realm.p();
      group.x().remove(user);
      realm.b(group);
      realm.r();
    }
    realm.close();
  }
}
