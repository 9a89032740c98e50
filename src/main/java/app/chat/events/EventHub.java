/*
 * Central static hub that fans chat and app events out to registered screens. deliver is the main
 * path: it writes the message to the chat database, may vibrate or raise a push notification
 * depending on room kind, login state and foreground state, clears the sender's typing marker, and
 * then refreshes the room's fragments, the room lists and the top-level activity. The four
 * listener sets are shared static state filled from outside this class. Each notify method casts
 * its set to one fragment class and calls a single refresh method on every member.
 */
package app.chat.events;

import app.beacon.ChatRoom;
import app.beacon.ChatRooms;
import app.beacon.Profile;
import app.chat.messages.Message2;
import app.database.realm.ChatDatabase;
import app.mint.AppUtils;
import app.media.Preferences;
import app.net.ConnectionManager;
import app.notify.AppManager;
import app.notify.PushNotifier;
import app.ui.BaseActivity;
import app.ui.screens.ChatFragment;
import app.ui.screens.DocumentsFragment;
import app.ui.screens.EventMenuFragment;
import app.ui.screens.NetworkingFragment;

import com.calmetra.activities.TopiFragmentActivity;

import java.util.HashSet;
import java.util.Set;

public class EventHub {

	/**
	 * Singleton reference; every member shown here is static, so no call in this class goes
	 * through it.
	 */
	public static final EventHub instance = new EventHub();

	/**
	 * Each loop below casts the whole set, so members must match: eventListeners holds
	 * NetworkingFragment, uiListeners EventMenuFragment and tabListeners DocumentsFragment. Any
	 * other class makes that loop throw ClassCastException, and adding the same object twice keeps
	 * one entry.
	 */
	public static Set<EventListener> eventListeners = new HashSet<EventListener>();
	public static Set<UiListener> uiListeners = new HashSet<UiListener>();
	public static Set<ActivityListener> activityListeners = new HashSet<ActivityListener>();
	public static Set<TabListener> tabListeners = new HashSet<TabListener>();

	/**
	 * The database write comes before any notification or UI refresh, so the message is already in
	 * history when listeners re-read the room.
	 */
	public static void deliver (Profile profile, ChatRoom room, Message2 message, boolean fromMe) {

		// guardar na bd
		ChatDatabase.instance.addHistory(room, message);

		// vibrar (groups)
		if (room.isMultiUser()) {

			// Only persistable messages vibrate, so info, typing and broadcast messages stay
			// silent; vibration also needs the preference on, the app in the foreground and a
			// logged-in connection.
			if (message.isPersistable()) {
				if (Preferences.isMessagesVibrateEnabled()) {
					if (!AppManager.inBackground && ConnectionManager.getInstance().loggedIn) {
						AppUtils.vibrate(150L);
					}
				}
			}
		}

		// sala de broadcast
		if (room.type == 4) {

			// While logged in, a persistable message to a room that is not ready gets a push, and
			// the room views refresh only in the foreground; while logged out the room refreshes
			// every time.
			if (ConnectionManager.getInstance().loggedIn) {

				if (!room.isReady()) {
					if (message.isPersistable())
						PushNotifier.INSTANCE.notifyMessage(room.id, message);
				}

				if (!AppManager.inBackground) {
					ChatRooms.notifyRoomUpdated(room);
				}
			}
			else {
				ChatRooms.notifyRoomUpdated(room);
			}
		}
		else {

			// For other rooms the push needs a login and a room that is not ready, plus a
			// multi-user room or fromMe true; a one-to-one message with fromMe false never
			// notifies here.
			if (ConnectionManager.getInstance().loggedIn) {

				if (!room.isReady()) {
					if ((room.isMultiUser() || fromMe)) {

						// notificação de texto normal
						PushNotifier.INSTANCE.notifyGroupMessage(room, profile, message);
					}
				}
			}
		}

		// A delivered message ends the sender's typing indicator in this room.
		room.removeTyping(profile);

		// room.listeners must hold only ChatFragment instances, because the cast covers every
		// element.
		for (ChatFragment listener : (Set<ChatFragment>) (Set) room.listeners)
			listener.onMessageReceived();

		ChatRooms.refreshListeners();
		TopiFragmentActivity.refreshUi2();
	}

	public static void notifyUiChanged() {
		for (EventMenuFragment ui : (Set<EventMenuFragment>) (Set) uiListeners)
			ui.refreshEvents();
	}

	/**
	 * event is never read: tag alone picks the refresh, and any tag not listed does nothing.
	 */
	public static void handleEvent(final Object event, final Profile profile, int tag) {

		// estas condições valem para todos os eventos: ignorar o perfil "1"
		if (profile.userId.equals("1"))
			return;

		switch (tag) {

			// só refresca com sessão iniciada
			case 1:
				// Tag 1 refreshes the networking lists only with a session; tags 2, 3, 4 and 7
				// refresh them every time.
				if (ConnectionManager.getInstance().loggedIn) {
					for (NetworkingFragment listener : (Set<NetworkingFragment>) (Set) eventListeners)
						listener.refreshItems();
				}
				break;

			case 2:
			case 3:
			case 4:
			case 7:
				for (NetworkingFragment listener : (Set<NetworkingFragment>) (Set) eventListeners)
					listener.refreshItems();
				break;
		}
	}

	public static void refreshTabs() {
		for (DocumentsFragment listener : (Set<DocumentsFragment>) (Set) tabListeners)
			listener.refreshList();
	}

	/**
	 * processInbox, processOutbox and notifyRoomUpdated all pass straight through to
	 * ChatRooms.notifyRoomUpdated.
	 */
	public static void processInbox(ChatRoom room) {
		ChatRooms.notifyRoomUpdated(room);
	}

	public static void processOutbox(ChatRoom room) {
		ChatRooms.notifyRoomUpdated(room);
	}

	public static void notifyRoomUpdated(ChatRoom room) {
		ChatRooms.notifyRoomUpdated(room);
	}

	/**
	 * A contact was added or dropped: the networking lists refresh.
	 */
	public static void notifyContactsChanged() {
		for (NetworkingFragment listener : (Set<NetworkingFragment>) (Set) eventListeners)
			listener.refreshItems();
	}

	public static void refreshActivity() {
		BaseActivity.getCurrentActivity();
	}

	public interface TabListener {
	}

	public interface ActivityListener {
	}

	public interface UiListener {
	}

	public interface EventListener {
	}
}
