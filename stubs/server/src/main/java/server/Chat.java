// Stand-in of the app's server (no original): one chat room and what the server keeps for it: a
// direct chat between two users, a private group ("PG-<n>") or an event's community room
// ("POLY-<event id>"); its members, title, messages and each member's read mark.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Chat
{
	/** "PG-<n>", "POLY-<event id>", or "<lower user id>:<higher user id>" for a direct chat. */
	public final String id;
	public final boolean direct;
	/** The group's name, "" until it is renamed. */
	public String title = "";
	/** Who made the group, 0 for the other kinds. */
	public long ownerId;
	/** The members of a group or direct chat (a community room's are its event's attendees). */
	public final Set<User> members = new LinkedHashSet<>();
	public final List<Message> messages = new ArrayList<>();
	/** The server time of the newest message each member has read. */
	public final Map<Long, Long> readUpTo = new HashMap<>();
	/** Direct chats: the time up to which each member removed the chat from its list. */
	public final Map<Long, Long> removedUpTo = new HashMap<>();

	Chat(String id, boolean direct)
	{
		this.id = id;
		this.direct = direct;
	}

	/** The room id as this member's client names it: the other user's id in a direct chat. */
	public String idFor(User user)
	{
		if (!direct) return id;
		for (User member : members) {
			if (member != user) return String.valueOf(member.id);
		}
		return String.valueOf(user.id);
	}

	/** The messages the user still sees (a direct chat it removed shows only newer ones). */
	public List<Message> visibleTo(User user)
	{
		long removed = removedUpTo.getOrDefault(user.id, 0L);
		List<Message> visible = new ArrayList<>();
		for (Message message : messages) {
			if (message.time > removed) visible.add(message);
		}
		return visible;
	}

	public static final class Message
	{
		/** The server time in epoch seconds, unique across the server: also the message's id. */
		public final long time;
		public final User sender;
		/** The client's type name (TEXT, PIC, LOC, CRK, AUD, INFO...). */
		public final String type;
		public final String payload;
		/** The extra JSON, "" for none. */
		public final String json;
		/** The sender's own sequence number of the message (what MSG_ACK hands back). */
		public final long seq;

		Message(long time, User sender, String type, String payload, String json, long seq)
		{
			this.time = time;
			this.sender = sender;
			this.type = type;
			this.payload = payload;
			this.json = json;
			this.seq = seq;
		}
	}
}
