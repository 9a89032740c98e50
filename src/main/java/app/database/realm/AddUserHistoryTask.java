/*
 * Stores one direct chat message as a new Task row in a single write transaction. The row carries
 * the room id, sender id, server time, status, type, text, JSON metadata and creation time, passed
 * in through Task's setters.
 */
package app.database.realm;

import app.beacon.ChatRoom;

import app.chat.messages.Message2;

import app.mint.AppUtils;

import io.realm.Realm;

import org.json.JSONObject;

public class AddUserHistoryTask implements Runnable {
  public final Message2 message;
  public final ChatRoom request;
  public final ChatDatabase database;

  public AddUserHistoryTask(ChatDatabase d, Message2 m, ChatRoom r) {
    database = d;
    message = m;
    request = r;
  }

  @Override
  public void run() {
    AppUtils.logDebugTagged("Database", "addUserHistory: " + message.toString() + ", ackId " + message.serverTime);
    Task hm = new Task();
    hm.setSummary(request.id);
    // A message the local user owns is stored with 0, so its owner id is never parsed; any other
    // owner's userId must parse as a long.
    hm.setStartTime(message.isSelfOwned() ? 0L : Long.parseLong(message.getOwner().userId));
    hm.setEndTime(message.serverTime);
    hm.setPriority(message.status);
    hm.setLevel(message.type);
    hm.setDescription(message.toString());
    JSONObject json = message.getJson();
    hm.setCode(json != null ? json.toString() : "{}");
    hm.setLastSeen(message.createdAt);
    Realm realm = database.openRealm();
    realm.beginTransaction();
    realm.copyToRealm(hm);
    realm.commitTransaction();
    realm.close();
  }
}
