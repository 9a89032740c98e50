package app.net;

import android.os.Handler;

import app.beacon.ChatRoom;
import app.fcm.FcmHelper;
import app.cache.crypto.RegisterKeysTask;
import app.cache.crypto.SecureMessenger;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.database.realm.ChatDatabase;
import app.database.realm.GroupRecord;
import app.database.realm.Member;
import app.media.Utils;
import app.mint.AppUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide holder of the application layer and state listeners. getInstance creates it on
 * demand and logout clears it.
 */
public class ConnectionManager implements ApplicationLayer.ClientHost
{
	public static ConnectionManager instance;

	public Set<ConnectionStateListener> listeners = new HashSet<>();
	public ApplicationLayer connection;

	public boolean loggedIn;

	public ConnectionManager()
	{
		connection = new ApplicationLayer(this);
	}

	/**
	 * Returns a singleton instance of this class.
	 * A new instance is only created if a previous instance was stopped using the
	 * {@link #logout()} method, otherwise the same instance is returned.
	 *
	 * @return an instance of the connection manager
	 */
	public static ConnectionManager getInstance()
	{
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	/**
	 * Returns whether an instance of the connection manager exists
	 *
	 * @return a boolean value, true if an instance exists
	 */
	public static boolean isRunning()
	{
		return instance != null;
	}

	/**
	 * Stops the session thread and drops the singleton. The next getInstance then builds a fresh
	 * manager along with a new ApplicationLayer and SessionThread.
	 */
	public void logout()
	{
		SessionThread client = this.connection.transport.client;
		disconnect();
		client.quitSafely();
		instance = null;
	}

	/**
	 * Enqueues the outgoing request and returns immediately.
	 *
	 * @param data the request text
	 */
	public void queueRequest2(String data, Handler callback)
	{
		DebugLog.log("Network", "queueRequest()");
		ApplicationLayer layer = connection;
		// The task is posted to the application layer's handler, so the request is sent on that
		// handler's thread and this call returns at once.
		layer.handler.post(new RequestTask(layer, data, callback));
	}

	/**
	 * Logs in with the given user key, loads the local database in the
	 * background and starts syncing
	 *
	 * @param userKey the user key, whose part after the 16th character is the numeric user id
	 */
	public void login2(String userKey, final Handler callback)
	{
		DebugLog.log("Network", "login()");

		// The database must exist for this key before the background task below reads
		// ChatDatabase.instance.
		ChatDatabase.getInstance(userKey);
		// this user's push token is not sent yet, even when another account's was
		FcmHelper.registered = false;
		// The numeric id is everything after the first 16 characters, e.g. "abcdefghijklmnop42"
		// gives 42. A shorter key throws StringIndexOutOfBoundsException, and a non-numeric tail
		// throws NumberFormatException.
		long userId = Long.parseLong(userKey.substring(16));
		ProfileRegistry.loadSelfProfile(userId);

		// The load is handed to Utils.runInBackground, and sync is called right after the handoff.
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				ChatDatabase db = ChatDatabase.instance;

				Realm realm = db.openRealm();
				AppUtils.logDebugTagged("Database", "Loading database: " + realm.getPath());
				realm.close();

				AppUtils.logDebugTagged("Database", "loadUsers");
				Realm userRealm = db.openRealm();
				RealmResults<Member> users = userRealm.where(Member.class).findAll();
				for (Member user : users) {

					AppUtils.logDebugTagged("Database", "User ID = " + user.getId());
					Profile profile = db.toProfile(user, false);
					// Restore last message information from realm database
					if (user.getUpdatedAt() > 0) {
						// Only members with an update time above zero get a room restored here.
						ChatRoom room = ChatRooms.getRoomFor(profile);
						room.setLastMessage(user.getLastMessage());
						room.setLastType(user.getLastMessageType());
						room.lastMessageTime = user.getUpdatedAt();
						room.setUnreadCount(user.getUnreadCount());
						room.setScrollPosition(user.getStatus());
					}
				}
				userRealm.close();

				AppUtils.logDebugTagged("Database", "loadGroups");
				// Load groups from the Realm database
				Realm groupRealm = db.openRealm();
				RealmResults<GroupRecord> groups = groupRealm.where(GroupRecord.class).findAll();
				for (GroupRecord group: groups) {
					AppUtils.logDebugTagged("Database", "Group ID = " + group.getGroupKey());

					// Each stored group becomes a room, and its members are added by numeric id as
					// strings.
					ChatRoom group2 = ChatRooms.createRoom(group.getGroupKey(), group.getGroupName(), group.getType());

					// Restore last message time and message type data
					group2.lastMessageTime = group.getLastTime();
					group2.setLastMessage(group.getLastMessage());
					group2.setLastType(group.getLastMessageType());
					group2.setUnreadCount(group.getUnreadCount());

					// Add the existing members of the group
					for (Member member: group.getMembers()) {
						group2.fetchMembersByName(String.valueOf(member.getId()));
					}
				}

				groupRealm.close();

				AppUtils.logDebugTagged("Database", "Loading done");
				// a chats list already shown gets the restored rooms
				ChatRooms.refreshListeners();
			}
		});

		ApiClient.ApiClient.sync(userKey, new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// signed in: set up this user's encryption keys and register the new ones
				if (!"NACK".equals(msg.obj)) new RegisterKeysTask(SecureMessenger.getInstance()).execute();
				if (callback != null) {
					callback.handleMessage(msg);
				}
			}
		});
	}

	public void reset()
	{
	}

	/**
	 * Closes the socket on the session thread and stops reconnecting until the next request.
	 */
	public void disconnect()
	{
		final SessionThread client = this.connection.transport.client;
		client.setReconnect(false);
		client.handler.post(new Runnable() {
			@Override
			public void run() {
				client.session.disconnect();
			}
		});
	}

	public interface ConnectionStateListener
	{
		void onStateChanged(ConnectionState connectionState);
	}

	public enum ConnectionState
	{
		STOPPED,
		DISCONNECTED,
		CONNECTING,
		CONNECTED
	}
}
