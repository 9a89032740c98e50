/*
 * Adds an already stored Member to the member list of an already stored GroupRecord. If either
 * lookup returns null, nothing is written, and the Realm is closed in both cases.
 */
package app.database.realm;

import app.beacon.ChatRoom;
import app.beacon.Profile;

import io.realm.Realm;

public class AddGroupMemberTask implements Runnable {
  public final ChatRoom request;
  public final Profile member;
  public final ChatDatabase database;

  public AddGroupMemberTask(ChatDatabase d, ChatRoom r, Profile c) {
    database = d;
    request = r;
    member = c;
  }
  
  @Override
  public void run() {
    Realm realm = database.openRealm();
    GroupRecord group = database.findGroup(realm, request.id);
    Member user = database.findUser(realm, Long.parseLong(member.userId));
    if (user != null && group != null) {
      realm.beginTransaction();
      // The group is a managed object, so its list can only be changed inside the open
      // transaction.
      group.realmGet$members().add(user);
      realm.copyToRealmOrUpdate(group);
      realm.commitTransaction();
    }
    realm.close();
  }
}
