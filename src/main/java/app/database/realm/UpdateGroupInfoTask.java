/*
 * Saves a group room's latest message, its type and its time onto the stored GroupRecord. A group
 * not yet stored is skipped, not created.
 */
package app.database.realm;

import app.beacon.ChatRoom;

import io.realm.Realm;

public class UpdateGroupInfoTask implements Runnable {
  public final ChatDatabase database;
  public final ChatRoom request;

  public UpdateGroupInfoTask(ChatDatabase d, ChatRoom r) {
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
    // The message goes into avatarUrl, which is the field GroupRecord.getLastMessage reads.
    group.setAvatarUrl(request.lastMessage);
    group.setLastMessageType(request.lastType);
    group.setLastTimestamp(request.lastMessageTime);
    realm.copyToRealmOrUpdate(group);
    realm.commitTransaction();
    realm.close();
  }
}
