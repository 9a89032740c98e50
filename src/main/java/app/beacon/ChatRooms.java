/*
 * Keeps the process-wide table of chat rooms keyed by id, creating rooms on demand and listing
 * them in a fixed order. Both creation paths run under a lock on the shared map, store the new
 * room, then hand it to EventHub.processInbox. Both removal paths take the room out of the map and
 * have every registered listener refresh its chat list. getRooms splits the table into single-user
 * and multi-user rooms and sorts each copy with RoomOrder.
 */
package app.beacon;

import app.chat.events.EventHub;
import app.chat.messages.InfoMessage;
import app.database.realm.ChatDatabase;
import app.notify.AppManager;
import app.ui.screens.ChatsFragment;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatRooms {

    public static final Map<String, ChatRoom> rooms = new ConcurrentHashMap<>();

    public interface Listener {

    }

    /**
     * Example: a type 0 room with lastMessageTime 100 comes before a type 2 room with 900, while
     * two type 2 rooms with 900 and 100 come in that order.
     */
    public static final class RoomOrder implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            ChatRoom roomA = (ChatRoom) a;
            ChatRoom roomB = (ChatRoom) b;
            // Rooms of type 0 sort first. Within each group, rooms are ordered newest lastMessageTime
            // first, with ties broken by id.
            if (roomA.type == 0 && roomB.type != 0) return -1;
            if (roomB.type == 0 && roomA.type != 0) return 1;
            if (roomA.lastMessageTime > roomB.lastMessageTime) return -1;
            if (roomA.lastMessageTime < roomB.lastMessageTime) return 1;
            return roomA.id.compareTo(roomB.id);
        }
    }

    public static Comparator<ChatRoom> ROOM_ORDER = new RoomOrder();
    public static Set<Listener> listeners = new HashSet<>();

    /**
     * privateOnly true keeps the rooms that are not multi-user, and false keeps only multi-user
     * rooms. The filtered copy is sorted and then wrapped read-only, so callers cannot change it
     * while the map goes on changing.
     */
    public static List<ChatRoom> getRooms(boolean privateOnly) {
        List<ChatRoom> rooms = new ArrayList<ChatRoom>();
        for (ChatRoom room : ChatRooms.rooms.values()) {
            if (privateOnly ? !room.isMultiUser() : room.isMultiUser()) {
                rooms.add(room);
            }
        }
        Collections.sort(rooms, ROOM_ORDER);
        rooms = Collections.unmodifiableList(rooms);
        return rooms;
    }

    public static ChatRoom getRoomFor(Profile profile) {
        return ChatRooms.getOrCreateRoom(profile.userId);
    }

    /**
     * The check and the insert share the map's lock, so two threads asking for the same new id
     * cannot both build and store a room. The concurrent map alone makes single calls atomic, not
     * the pair. The profile is dereferenced at once, so id must resolve to a profile.
     */
    public static ChatRoom getOrCreateRoom(String id) {
        synchronized (rooms) {
            ChatRoom room = rooms.get(id);
            if (room == null) {
                Profile profile = ProfileRegistry.getProfile(id);
                room = new ChatRoom(profile.userId, profile.getFullName(), ChatRoom.TYPE_USER);
                room.members.add(profile);
                rooms.put(id, room);
                // The chat's database tasks update the user's row, so it is stored from the start.
                ChatDatabase.instance.saveProfile(profile, false);
                EventHub.processInbox(room);
            }
            return room;
        }
    }

    /**
     * Passes privateOnly false, so the result holds only the multi-user rooms.
     */
    public static List<ChatRoom> getAllRooms() {
        return getRooms(false);
    }

    public static void refreshListeners() {
        for (Listener listener : ChatRooms.listeners) {
            ((ChatsFragment)listener).refreshChats();
        }
    }

    public static ChatRoom findRoom(String id) {
        return rooms.get(id);
    }

    /**
     * An id prefix sets the type and overrides the argument: createRoom("EV-7", name, TYPE_USER)
     * yields a TYPE_EVENT room. Only ids with none of the four prefixes use the given type. For an
     * existing id, the stored room is returned with its name and type unchanged.
     */
    public static ChatRoom createRoom(String id, String name, int type) {
        synchronized (rooms) {
            ChatRoom room = rooms.get(id);
            if (room == null) {
                if (id.startsWith("POLY-")) {
                    room = new ChatRoom(id, name, ChatRoom.TYPE_GLOBAL);
                } else if (id.startsWith("EV-")) {
                    room = new ChatRoom(id, name, ChatRoom.TYPE_EVENT);
                } else if (id.startsWith("PG-")) {
                    room = new ChatRoom(id, name, ChatRoom.TYPE_GROUP);
                } else if (id.startsWith("HT-")) {
                    room = new ChatRoom(id, name, ChatRoom.TYPE_HASHTAG);
                } else {
                    room = new ChatRoom(id, name, type);
                }
                rooms.put(id, room);
                EventHub.processInbox(room);
            }
            return room;
        }
    }

    /**
     * Drops a room the server closed and tells the listeners, without the inactive notice.
     */
    public static void removeRoom(ChatRoom chat) {
        rooms.remove(chat.id);
        notifyRoomUpdated(chat);
    }

    /**
     * Unlike removeRoom, this mutes the room, appends the inactive-user notice as an info message
     * and runs the outbox step, and only then drops the room and refreshes the listeners.
     */
    public static void deactivateRoom(ChatRoom chat) {
        chat.onMutedChanged(true);
        String info = AppManager.instance.context.getString(R.string.INFO_USER_INACTIVE);
        chat.addMessage(new InfoMessage(info));
        EventHub.processOutbox(chat);
        rooms.remove(chat.id);
        notifyRoomUpdated(chat);
    }

    public static void notifyRoomUpdated(ChatRoom chat) {
        for (Listener x : listeners) {
            ((ChatsFragment)x).refreshChats();
        }
    }

}
