/*
 * Writes a GroupRecord for a room, filled from the room's fields, and links every member that is
 * already stored as a Member; members not found are logged and left out. copyToRealmOrUpdate
 * replaces any record with the same group id, so rerunning the task overwrites the stored group
 * and its member list.
 */
package app.database.realm;

import java.util.ArrayList;

import app.beacon.ChatRoom;
import app.beacon.Profile;

import app.mint.AppUtils;

import io.realm.Realm;
import io.realm.RealmList;

public class CreateGroupTask implements Runnable {
  public final ChatRoom request;
  public final ChatDatabase database;

  public CreateGroupTask(ChatDatabase d, ChatRoom r) {
    database = d;
    request = r;
  }

  @Override
  public void run() {
    Realm realm = database.openRealm();
    realm.beginTransaction();
    GroupRecord group = new GroupRecord();
    group.setGroupId(request.id);
    group.setGroupName(request.title);
    // Fields are filled as they stand: unreadCount takes the room type and messageType takes the
    // room's unread count, as GroupRecord.getType and getUnreadCount read them back.
    group.setUnreadCount(request.type);
    group.setMembers(new RealmList<Member>());
    group.setLastTimestamp(request.lastMessageTime);
    group.setAvatarUrl(request.lastMessage);
    group.setLastMessageType(request.lastType);
    group.setMessageType(request.unreadCount);

    // a copy: the main thread may still be adding members to the room
    for (Profile member : new ArrayList<>(request.getMembers())) {
      Member user = database.findUser(realm, Long.parseLong(member.userId));
      if (user != null) {
        group.realmGet$members().add(user);
      } else {
        AppUtils.logErrorTagged("Database", "Could not add member " + member.userId + " to group " + request.id);
      }
    }
    realm.copyToRealmOrUpdate(group);
    realm.commitTransaction();
    realm.close();
  }
}
