package app.database.realm;

import app.beacon.ChatRoom;

import app.realm.model.j0;

import io.realm.Realm;
import io.realm.RealmQuery;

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
      hquery.a("groupId", groupId);
      j0<GroupMessage> results = hquery.a();
      // delete all found messages
      results.d();
      GroupRecord group = database.findGroup(realm, groupId);
      // delete the group itself
      if (group != null) {
        group.z();
      }
      realm.commitTransaction();
      } finally {
        realm.close();
      }
    }
    else if (request.isDirectChat()) {
      long withUserId =  Long.valueOf(request.id);
      Realm realm = database.openRealm();
      try {
      realm.beginTransaction();
      realm.checkIfValid();
      RealmQuery<Task> hquery = new RealmQuery<>(realm, Task.class);
      hquery.a("userId", withUserId+"");
      j0<Task> results = hquery.a();
      results.d();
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
