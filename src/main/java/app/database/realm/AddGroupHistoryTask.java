/*
 * Runs on the database worker thread and stores one group chat message as a new GroupMessage row.
 * The row holds the room id, the owner's user id as an int, the type, text, JSON metadata and
 * creation time, and it is inserted in a single write transaction.
 */
package app.database.realm;

import app.beacon.ChatRoom;

import app.chat.messages.Message2;

import app.mint.AppUtils;

import io.realm.Realm;

import org.json.JSONObject;

public class AddGroupHistoryTask implements Runnable {
  public final Message2 message;
  public final ChatRoom request;
  public final ChatDatabase database;

  public AddGroupHistoryTask(ChatDatabase d, Message2 m, ChatRoom r) {
    database = d;
    message = m;
    request = r;
  }

  @Override
  public void run() {
    AppUtils.logDebugTagged("Database", "addGroupHistory: " + message.toString());
    GroupMessage hm = new GroupMessage();
    hm.setGroupId(request.id);
    // Integer.parseInt throws if the owner's userId is not a decimal int, and the task then stops
    // before any Realm is opened.
    hm.setSenderId(Integer.parseInt(message.getOwner().userId));
    hm.setMessageType(message.type);
    hm.setText(message.toString());
    JSONObject json = message.getJson();
    hm.setMetadata(json != null ? json.toString() : "{}");
    hm.setTimestamp(message.createdAt);
    Realm realm = database.openRealm();
    realm.beginTransaction();
    // copy the new record into the database
    realm.copyToRealm(hm);
    realm.commitTransaction();
    realm.close();
  }
}
