/*
 * Deletes a room's stored history in one transaction. For a group it removes every GroupMessage
 * row with that groupId and the GroupRecord itself. For a direct chat it removes every Task row
 * for that user and resets three fields on the matching Member, which is kept. The finally blocks
 * close the Realm even when a step throws.
 */
package app.database.realm;

import app.beacon.ChatRoom;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class ClearHistoryTask implements Runnable {
  public final ChatRoom request;
  public final ChatDatabase database;

  public ClearHistoryTask(ChatDatabase d, ChatRoom r) {
    database = d;
    request = r;
  }

  @Override
  public void run() {
    if (request.isGroupChat()) {
      String groupId = request.id;
      Realm realm = database.openRealm();
      try {
        realm.beginTransaction();
        realm.checkIfValid();
        RealmQuery<GroupMessage> hquery = new RealmQuery<>(realm, GroupMessage.class);
        hquery.equalTo("groupId", groupId);
        RealmResults<GroupMessage> results = hquery.findAll();
        // delete all found messages
        results.deleteAllFromRealm();
        GroupRecord group = database.findGroup(realm, groupId);
        // delete the group itself
        if (group != null) {
          group.deleteFromRealm();
        }
        realm.commitTransaction();
      } finally {
        realm.close();
      }
    }
    else if (request.isDirectChat()) {
      // Parsed as a long for the Member lookup; the Task query uses the same value turned back
      // into a string.
      long withUserId =  Long.valueOf(request.id);
      Realm realm = database.openRealm();
      try {
        realm.beginTransaction();
        realm.checkIfValid();
        RealmQuery<Task> hquery = new RealmQuery<>(realm, Task.class);
        hquery.equalTo("userId", withUserId+"");
        RealmResults<Task> results = hquery.findAll();
        results.deleteAllFromRealm();
        Member user = database.findUser(realm, withUserId);
        if (user != null) {
          user.updateUpdatedAt(0L);
          user.updateStatus("");
          user.updateRank(0);
        }
        realm.commitTransaction();
      } finally {
        realm.close();
      }
    }
  }
}
