/*
 * Keeps chat history, group records and user profiles in a Realm file named after the given name,
 * and posts its writes to one background HandlerThread. Callers get the shared instance from
 * getInstance. The add, update and reset methods only post Runnable tasks to the handler; each
 * task opens its own Realm, works inside a transaction and closes it. loadProfile and loadHistory
 * read synchronously on the calling thread. openRealm recovers from a file it cannot open by
 * deleting it and opening a fresh one, so a damaged database loses its stored data rather than
 * failing.
 */
package app.database.realm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.beacon.AppState;
import app.beacon.Affiliation;
import app.beacon.Category;
import app.beacon.ChatRoom;
import app.beacon.Interest;
import app.beacon.Location2;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;

import app.chat.messages.Message2;

import app.mint.AppUtils;

import app.notify.AppManager;

import io.realm.BaseRealm;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;
import io.realm.internal.fields.FieldDescriptor;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of off-line storage for the chat history.
 */
public class ChatDatabase {
  /**
   * getInstance compares against this value to decide whether the cached instance can be reused.
   */
  public final String name;
  public final String realmFileName;
  public final Context context;
  /**
   * There is a single worker thread, so tasks posted to the handler run one at a time in posting
   * order and two queued writes never overlap.
   */
  public final HandlerThread workerThread;
  public final Handler handler;
  public final RealmConfiguration realmConfig;
  /**
   * Process-wide cached instance. getInstance replaces it when a different name is requested, and
   * deleteRealm clears it.
   */
  public static ChatDatabase instance;

  /**
   * Returns the cached instance when its name matches. Otherwise it stops the old worker with
   * quitSafely, which still runs tasks already queued, and builds a new database. Example:
   * getInstance("a") twice returns the same object; getInstance("b") then quits a's thread and
   * returns a new instance.
   */
  public static ChatDatabase getInstance(String name) {
    if (instance == null || !instance.name.equals(name)) {
      if (instance != null) {
        instance.workerThread.quitSafely();
      }
      instance = new ChatDatabase(name);
    }
    return instance;
  }

  /**
   * The thread is started before the Handler is built because the Handler needs the thread's
   * looper. Realm.init runs before the builder, which reads the application context that init
   * records.
   */
  public ChatDatabase(String name) {
    this.name = name;
    context = AppManager.instance.context;
    realmFileName = name + ".realm";
    workerThread = new HandlerThread("Database");
    workerThread.start();
    handler = new Handler(workerThread.getLooper());
    Realm.init(context);
    // Configuration: file name, schema version 3 and the migration below
    RealmConfiguration.Builder realmBuilder = new RealmConfiguration.Builder(BaseRealm.applicationContext);
    if (realmFileName == null || realmFileName.isEmpty()) {
      throw new IllegalArgumentException("A non-empty filename must be provided");
    }
    realmBuilder.fileName = realmFileName;
    // Schema version 3 matches the last step of RealmMigration, so files at versions 0 to 2 are
    // upgraded step by step when first opened.
    realmBuilder.schemaVersion = 3L;
    realmBuilder.migration = new RealmMigration();
    realmConfig = realmBuilder.build();
  }

  /**
   * Deletes the file, stops the worker and clears the cached instance, so the next getInstance
   * call builds a new database even for the same name. The deletion runs on the calling thread,
   * not through the handler.
   */
  public void deleteRealm() {
    File file = new File(context.getFilesDir().getPath(), realmFileName);
    file.delete();
    workerThread.quitSafely();
    instance = null;
  }

  private static final String TAG = "Database";

  /**
   * Opens a Realm for the calling thread, which must close it on that same thread. If the first
   * open throws, the file is deleted and opened once more; a second failure propagates to the
   * caller.
   */
  public final Realm openRealm() {
    try {
      return Realm.getInstance(realmConfig);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Something went wrong with the database file.
    // Delete it and try again.
    File file = new File(context.getFilesDir().getPath(), realmFileName);
    file.delete();
    return Realm.getInstance(realmConfig);
  }

  /**
   * Looks up a Member by its id field in an open Realm, and logs and returns null when none
   * matches. The result belongs to that Realm and must not be used after the Realm is closed.
   */
  public final Member findUser(Realm realm, long id) {
    realm.checkIfValid();
    RealmQuery<Member> query = new RealmQuery<>(realm, Member.class);
    query.equalTo("id", Long.valueOf(id));
    Member result = query.findFirst();
    if (result == null) {
      AppUtils.logDebugTagged(TAG, "Could not find user " + id + " in database!");
    }
    return result;
  }

  /**
   * Matches on "id", the stored name of GroupRecord's primary key, and returns null with a log
   * line when no group has that id.
   */
  public final GroupRecord findGroup(Realm realm, String id) {
    realm.checkIfValid();
    RealmQuery<GroupRecord> query = new RealmQuery<>(realm, GroupRecord.class);
    query.equalTo("id", id);
    GroupRecord result = query.findFirst();
    if (result == null) {
      AppUtils.logDebugTagged(TAG, "Could not find group " + id + " in database!");
    }
    return result;
  }

  /**
   * Builds or refreshes the shared Profile for a stored Member. The display name is first and last
   * name joined by a space; username, status, headline and favorite are then copied over. When
   * full is true and extras JSON exists, interests, affiliations, aboutMe and an optional hometown
   * are parsed from it.
   */
  public final Profile toProfile(Member user, boolean full) {
    Profile p = ProfileRegistry.getOrCreateProfile(String.valueOf(user.getId()),
        user.getFirstName() + " " + user.getLastName(), user.getAvatar());
    p.username = user.getFirstName();
    p.setStatus(user.getLastName());
    p.headline = user.getJobTitle();
    p.setFavorite(user.isFavorite());
    if (full) {
      String json = user.getExtras();
      if (json != null) {
        // getJSONArray and getString throw when a key is missing, so parsing stops at that key.
        // Fields read before it stay applied, and the error is only printed.
        try {
          JSONObject obj = new JSONObject(json);
          JSONArray interests = obj.getJSONArray("interests");
          for (int i = 0; i < interests.length(); ++i) {
            JSONObject item = interests.getJSONObject(i);
            p.addInterest(new Interest(item.getString("id"), item.getString("name"), null));
          }
          JSONArray affiliations = obj.getJSONArray("affiliations");
          for (int i = 0; i < affiliations.length(); ++i) {
            JSONObject item = affiliations.getJSONObject(i);
            Category b = AppState.instance.getBadge(item.getString("id"), item.getString("name"));
            p.addAffiliation(new Affiliation(b, item.getInt("type"), item.getString("caption"), null));
          }
          p.aboutMe = obj.getString("aboutMe");
          if (obj.has("hometown")) {
            p.hometown = new Location2("", obj.getString("hometown"), "");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Set whenever extras existed, even if parsing failed partway.
        p.dirty = true;
      }
    }
    return p;
  }

  /**
   * Reads on the calling thread. A user missing from the database yields a registry profile with
   * empty name and avatar rather than null.
   */
  public Profile loadProfile(long userId) {
    Realm realm = openRealm();
    Member user = findUser(realm, userId);
    if (user == null) {
      realm.close();
      // Create anonymous
      return ProfileRegistry.getOrCreateProfile(userId+"", "", "");
    }
    Profile profile = toProfile(user, true);
    // Closed only after toProfile has read every field it needs from the managed Member.
    realm.close();
    return profile;
  }

  public void saveProfile(Profile profile, boolean full) {
    handler.post(new SaveProfileTask(this, profile, full));
  }

  public void addHistory(final ChatRoom chat, final Message2 m) {
    // Messages that are not persistable are dropped unless their type is 5. Rooms that are neither
    // group nor direct are ignored.
    if (!m.isPersistable() && m.type != 5) {
      return;
    }
    if (chat.isGroupChat()) {
      handler.post(new AddGroupHistoryTask(this, m, chat));
    }
    else if (chat.isDirectChat()) {
      handler.post(new AddUserHistoryTask(this, m, chat));
    }
  }

  /**
   * Finds the direct-chat Task whose userId is the room id and whose ackId equals the message's
   * server time, and overwrites its stored status. If none matches, it only logs.
   */
  public void updateMessageStatus(final ChatRoom chat, final Message2 message) {
    // We only keep statuses for 1:1 messages.
    if (!chat.isDirectChat()) {
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        Realm realm = openRealm();
        // Update status of the message.
        realm.checkIfValid();
        RealmQuery<Task> query = new RealmQuery<>(realm, Task.class);
        query.equalTo("userId", chat.id);
        query.equalTo("ackId", Long.valueOf(message.serverTime));
        Task task = query.findFirst();
        if (task != null) {
          realm.beginTransaction();
          task.setPriority(message.status);
          realm.commitTransaction();
          AppUtils.logDebugTagged(TAG, "Status set to " + message.status);
        } else {
          AppUtils.logDebugTagged(TAG, "Could not update status");
        }
        realm.close();
      }
    });
  }

  /**
   * Raises the stored status of direct-chat rows with senderId 0 to the given value. The senderId
   * and status filters are built through Realm's internal field descriptors. The transaction
   * begins before the query so the matched rows can be changed during the loop.
   */
  public final void updateMessageStatus(final ChatRoom chat, final int status) {
    if (!chat.isDirectChat()) {
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        Realm realm = openRealm();
        realm.beginTransaction();
        realm.checkIfValid();
        RealmQuery<Task> query = new RealmQuery<>(realm, Task.class);
        query.equalTo("userId", chat.id);
        // Filter on senderId and status
        Integer senderId = 0;
        query.realm.checkIfValid();
        FieldDescriptor senderField = query.schema.getFieldDescriptors("senderId", RealmFieldType.INTEGER);
        if (senderId == null) {
          query.query.isNull(senderField.getColumnKeys(), senderField.getNativeTablePointers());
        } else {
          query.query.equalTo(senderField.getColumnKeys(), senderField.getNativeTablePointers(), senderId.intValue());
        }
        query.realm.checkIfValid();
        FieldDescriptor statusField = query.schema.getFieldDescriptors("status", RealmFieldType.INTEGER);
        // Only rows strictly below the new value match, so this call never lowers a status.
        // Example: with status 3, rows at 1 and 2 become 3, while rows at 3 or 4 stay as they are.
        query.query.lessThan(statusField.getColumnKeys(), statusField.getNativeTablePointers(), status);
        RealmResults<Task> results = query.findAll();
        // Copied into a plain list so the loop works on a fixed set of objects, even though each
        // update takes a row out of the status filter.
        List<Task> objectList = new LinkedList<Task>(results);
        for (Task task : objectList) {
          task.setPriority(status);
          AppUtils.logDebugTagged(TAG, "Status set to " + status);
        }
        realm.commitTransaction();
        realm.close();
      }
    });
  }

  /**
   * Group rooms update the stored GroupRecord and direct rooms update the stored Member; rooms of
   * neither kind are ignored.
   */
  public void updateChatInfo(final ChatRoom chat) {
    if (chat.isGroupChat()) {
      handler.post(new UpdateGroupInfoTask(this, chat));
    }
    else if (chat.isDirectChat()) {
      handler.post(new UserUpdateTask(this, chat));
    }
  }

  /**
   * Same dispatch as updateChatInfo but for unread counts; rooms of neither kind are ignored.
   */
  public void updateUnread(final ChatRoom chat){
    if (chat.isGroupChat()) {
      handler.post(new GroupUnreadTask(this, chat));
    }
    else if (chat.isDirectChat()) {
      handler.post(new UserUnreadTask(this, chat));
    }
  }

  /**
   * Posted for any room. UserStatusTask parses the room id as a Member id, so this is only
   * meaningful for direct rooms.
   */
  public void resetUnread(final ChatRoom chat){
    handler.post(new UserStatusTask(this, chat));
  }

  /**
   * Returns up to 10 stored messages older than maxTimestamp, newest first, read on the calling
   * thread. Passing the oldest createdAt returned as the next maxTimestamp fetches the next older
   * page. Returns null for rooms that are neither group nor direct.
   */
  public List<Message2> loadHistory(ChatRoom chat, long maxTimestamp) {
    if (chat.isGroupChat()) {
      String id = chat.id;
      AppUtils.logDebugTagged(TAG, "Loading history for group " + id + ", maxTimestamp " + maxTimestamp);
      List<Message2> history = new LinkedList<>();
      Realm realm = openRealm();
      realm.checkIfValid();
      RealmQuery<GroupMessage> hquery = new RealmQuery<>(realm, GroupMessage.class);
      hquery.equalTo("groupId", id);
      // The comparison is strictly less than, so a message stamped exactly maxTimestamp is not
      // returned.
      hquery.lessThan("timestamp", maxTimestamp);
      RealmResults<GroupMessage> results = hquery.findAll();
      RealmResults<GroupMessage> sorted = results.sort("timestamp", Sort.DESCENDING);
      // Example: 25 matching messages yield the 10 newest; 3 matching messages yield all 3.
      int stopAt = 10;
      int count = 0;
      for (GroupMessage hm : sorted) {
        Profile sender = ProfileRegistry.getProfile(String.valueOf(hm.realmGet$senderId()));
        Message2 m = AppUtils.createNotificationObject(id,hm.realmGet$text(),sender,String.valueOf(hm.realmGet$messageType()));
        m.createdAt = hm.realmGet$timestamp();
        m.loadJson(hm.realmGet$metadata());
        // Group rows store no status, so every loaded group message is given status 2.
        m.status = 2;
        history.add(m);
        count++;
        if (count == stopAt) {
          break;
        }
      }
      realm.close();
      return history;
    }
    else if (chat.isDirectChat()) {
      String id = chat.id;
      AppUtils.logDebugTagged(TAG, "Loading history for user " + id + ", maxTimestamp " + maxTimestamp);
      List<Message2> history = new LinkedList<>();
      Realm realm = openRealm();
      realm.checkIfValid();
      RealmQuery<Task> hquery = new RealmQuery<>(realm, Task.class);
      hquery.equalTo("userId", id);
      hquery.lessThan("timestamp", maxTimestamp);
      RealmResults<Task> results = hquery.findAll();
      RealmResults<Task> sorted = results.sort("timestamp", Sort.DESCENDING);
      int stopAt = 10;
      int count = 0;
      for (Task hm : sorted) {
        long sender = hm.getSenderId();
        // A stored sender of 0 or less stands for the local user, so the self profile is used
        // instead of a registry lookup.
        Profile sp = sender > 0 ? ProfileRegistry.getProfileById(sender) : ProfileRegistry.selfProfile;
        Message2 m = AppUtils.createMessageObject(String.valueOf(id),hm.getDescription(),sp,String.valueOf(hm.getType()),Long.valueOf(hm.getAckId()));
        m.createdAt = hm.getTimestamp();
        m.loadJson(hm.getMetaData());
        // Uses the stored priority value, which addHistory's task and both updateMessageStatus
        // methods write from message statuses.
        m.status = hm.getPriority();
        AppUtils.logDebugTagged(TAG, hm.getDescription()+" "+hm.getPriority());
        history.add(m);
        count++;
        if (count == stopAt) {
          break;
        }
      }
      realm.close();
      return history;
    }
    return null;
  }

  /**
   * Upgrades older files one version at a time. Each block bumps oldVersion so the following block
   * also runs, which takes a file at version 0 through all three steps. The last block needs no
   * bump because 3 is the configured schema version.
   */
  public class RealmMigration implements io.realm.RealmMigration {
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
      RealmSchema schema = realm.getSchema();
      AppUtils.logDebugTagged(TAG, "Migrating from " + oldVersion + " to " + newVersion);
      if (oldVersion == 0) {
        schema.get("RealmUser").addField("status", Integer.class);
        ++ oldVersion;
      }
      if (oldVersion == 1) {
        // unread -> unreadCount
        schema.get("RealmUser").removeField("unread").addField("unreadCount", int.class);
        schema.get("RealmGroup").removeField("unread").addField("unreadCount", int.class);
        ++ oldVersion;
      }
      if (oldVersion == 2) {
        // Added lastMessageType
        schema.get("RealmUser").addField("lastMessageType", int.class);
        schema.get("RealmGroup").addField("lastMessageType", int.class);
      }
    }
  }
}
