// Stand-in of the app's server (no original): chat. It keeps the rooms (Chat: direct chats, private
// groups "PG-<n>", an event's community room "POLY-<event id>", pushed with the event's block)
// with their members, messages and read marks, and routes each message to the other members as a
// MSG or GROUP_MSG push, queued per user until acked. Commands: msg, read, history,
// group_history, typing, del_msg, del_msgs, create_private_group, add_members, rename_group,
// leave_group, remove_chat, and translation (tr_on, tr_off, tr: word by word from a glossary the
// server keeps). After login? a user gets its chat partners (ADD_FRIEND) and its groups
// (NEW_GROUP_CHAT_ROOM, GROUP_MEMBER).
//
// Tests act as another user through the public methods: send(bob, "<alice's id>", "TEXT", "Hi").
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class ChatCommands
{
	/** Messages a history request returns at most. */
	public static final int HISTORY_PAGE = 10;

	final StandInServer server;
	final Map<String, Chat> chats = new LinkedHashMap<>();
	/** Language to lower-case word to its translation. */
	final Map<String, Map<String, String>> glossary = new HashMap<>();
	/** The translation language each user chose per room (tr_on), by "<user id>/<room>". */
	final Map<String, String> translations = new HashMap<>();
	long lastTime;
	int nextGroup = 1;

	ChatCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("msg", this::message);
		server.handle("read", this::read);
		server.handle("history", this::history);
		server.handle("group_history", this::history);
		server.handle("typing", this::typing);
		server.handle("del_msg", this::delete);
		server.handle("del_msgs", this::delete);
		server.handle("create_private_group", (conn, request) -> conn.user == null ? "NACK" : createGroup(conn.user, "").id);
		server.handle("add_members", this::addMembers);
		server.handle("rename_group", this::rename);
		server.handle("leave_group", this::leave);
		server.handle("remove_chat", this::remove);
		server.handle("tr_on", this::translation);
		server.handle("tr_off", this::translation);
		server.handle("tr", (conn, request) -> translate(request.raw("t"), request.get("l", "")));
		server.loginPushes.add(this::pushChats);
		// the event's community room, so that its first message finds it
		server.events.onJoin((user, event) -> server.pushOnce(user, "NEW_GROUP_CHAT_ROOM", "POLY-" + event.id,
				event.name, "", "", "N", "N", "N", "", 0, "", "", 0, 0));
	}

	// ---- the API for tests and other areas (another user's side) ----

	/**
	 * Sends a message as the user, as the msg command does: roomId is the other user's id for a
	 * direct chat, else the group or community room id. Null when the user may not post there.
	 */
	public Chat.Message send(User from, String roomId, String type, String payload)
	{
		synchronized (server) {
			return send(from, roomId, type, payload, "", 0);
		}
	}

	/** A new private group of the owner and these members (pushed to them as msg and add_members do). */
	public Chat createGroup(User owner, String title, User... members)
	{
		synchronized (server) {
			Chat chat = createGroup(owner, title);
			addMembers(owner, chat, List.of(members));
			return chat;
		}
	}

	/** The user starts (true) or stops typing in the room, as the typing command does. */
	public void typing(User from, String roomId, boolean typing)
	{
		synchronized (server) {
			Chat chat = chatFor(from, roomId);
			if (chat != null) pushTyping(from, chat, typing);
		}
	}

	/** The direct chat of two users, or null. */
	public Chat direct(User a, User b)
	{
		synchronized (server) {
			return chats.get(directId(a.id, b.id));
		}
	}

	/** A group or community room by id, or null. */
	public Chat chat(String id)
	{
		synchronized (server) {
			return chats.get(id);
		}
	}

	/** Adds a word to the translation glossary of a language. */
	public void glossary(String language, String word, String translation)
	{
		synchronized (server) {
			glossary.computeIfAbsent(language, l -> new HashMap<>()).put(word.toLowerCase(Locale.ROOT), translation);
		}
	}

	/** The translation language the user chose for the room (tr_on), null when off. */
	public String translationLanguage(User user, String roomId)
	{
		synchronized (server) {
			return translations.get(user.id + "/" + roomId);
		}
	}

	// ---- rooms ----

	static String directId(long a, long b)
	{
		return Math.min(a, b) + ":" + Math.max(a, b);
	}

	/**
	 * The room the user names roomId (the other user's id for a direct chat, made on first use),
	 * when the user may post there; else null.
	 */
	Chat chatFor(User user, String roomId)
	{
		if (user == null || roomId == null) return null;
		if (roomId.startsWith("POLY-")) {
			Event event = server.events.current(user);
			if (event == null || !roomId.equals("POLY-" + event.id)) return null;
			return chats.computeIfAbsent(roomId, id -> new Chat(id, false));
		}
		Chat chat = chats.get(roomId);
		if (chat != null) {
			return chat.members.contains(user) ? chat : null;
		}
		long otherId;
		try {
			otherId = Long.parseLong(roomId);
		} catch (NumberFormatException e) {
			return null;
		}
		User other = server.user(otherId);
		if (other == null || other == user) return null;
		return chats.computeIfAbsent(directId(user.id, other.id), id -> {
			Chat direct = new Chat(id, true);
			direct.members.add(user);
			direct.members.add(other);
			return direct;
		});
	}

	/** Who gets a room's messages: its members, or the attendees of a community room's event. */
	Set<User> members(Chat chat)
	{
		if (!chat.id.startsWith("POLY-")) return chat.members;
		Set<User> attendees = new LinkedHashSet<>();
		Event event = server.events.event(chat.id.substring("POLY-".length()));
		if (event != null) {
			for (Long id : event.attendees.keySet()) {
				User user = server.user(id);
				if (user != null) attendees.add(user);
			}
		}
		return attendees;
	}

	Chat createGroup(User owner, String title)
	{
		Chat chat = new Chat("PG-" + nextGroup++, false);
		chat.title = title;
		chat.ownerId = owner.id;
		chat.members.add(owner);
		chats.put(chat.id, chat);
		return chat;
	}

	// ---- messages ----

	/** Server times are epoch seconds, one a message, so that each time names one message. */
	long nextTime()
	{
		lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
		return lastTime;
	}

	/** "yyyy-MM-dd HH:mm:ss" in UTC, as the client parses chat dates. */
	static String date(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time * 1000));
	}

	/**
	 * "msg?to=<room>&g=0|1&t=<type>&p=<payload>&seq=<n>[&j=<json>][&r=<ids>]": stores the message
	 * and pushes it to the room's other members; "ACK~<server time>~<date>".
	 */
	Object message(Connection conn, Request request)
	{
		Chat.Message message = send(conn.user, request.get("to"), request.get("t", "TEXT"), request.get("p", ""),
				request.get("j", ""), request.getLong("seq", 0));
		return message == null ? "NACK" : "ACK~" + message.time + "~" + date(message.time);
	}

	Chat.Message send(User from, String roomId, String type, String payload, String json, long seq)
	{
		Chat chat = chatFor(from, roomId);
		if (chat == null) return null;
		Chat.Message message = new Chat.Message(nextTime(), from, type, payload, json, seq);
		for (User member : members(chat)) {
			if (member == from) continue;
			if (chat.direct) {
				if (chat.visibleTo(member).isEmpty()) pushFriend(member, from, message.time, false);
				server.push(member, "MSG", from.id, type, payload, date(message.time), "", message.time, payload, "", json);
			} else {
				server.push(member, "GROUP_MSG", from.id, chat.id, type, payload, "", date(message.time),
						from.nickname, from.avatar, "", "", json, chat.id.startsWith("POLY-") ? "N" : "Y");
			}
		}
		chat.messages.add(message);
		chat.readUpTo.put(from.id, message.time);
		return message;
	}

	/**
	 * "read?id=<room>&t=<server time>": the user read the room up to that message; in a direct
	 * chat the sender gets MSG_ACK with its own number of the newest message read.
	 */
	Object read(Connection conn, Request request)
	{
		Chat chat = chatFor(conn.user, request.get("id"));
		if (chat == null) return "NACK";
		long time = request.getLong("t", 0);
		chat.readUpTo.merge(conn.user.id, time, Math::max);
		if (chat.direct) {
			for (int i = chat.messages.size() - 1; i >= 0; i--) {
				Chat.Message message = chat.messages.get(i);
				if (message.sender != conn.user && message.time <= time) {
					server.push(message.sender, "MSG_ACK", conn.user.id, message.seq);
					break;
				}
			}
		}
		return "ACK";
	}

	/**
	 * "history?id=<user>&before=<ms>" and "group_history?id=<room>&before=<ms>": the newest
	 * messages older than that, newest first, as HISTORY or GROUP_HISTORY pushes, then "ACK".
	 */
	Object history(Connection conn, Request request)
	{
		User user = conn.user;
		Chat chat = chatFor(user, request.get("id"));
		if (chat == null) return "NACK";
		long before = request.getLong("before", Long.MAX_VALUE);
		List<Chat.Message> visible = chat.visibleTo(user);
		int count = 0;
		for (int i = visible.size() - 1; i >= 0 && count < HISTORY_PAGE; i--) {
			Chat.Message message = visible.get(i);
			if (message.time * 1000 >= before) continue;
			count++;
			if (chat.direct) {
				server.push(user, "HISTORY", chat.idFor(user), message.sender == user ? "N" : "Y", message.type,
						message.payload, date(message.time), message.time, message.json);
			} else {
				server.push(user, "GROUP_HISTORY", chat.id, message.sender == user ? 0 : message.sender.id,
						message.sender.nickname, message.sender.avatar, message.type, message.payload,
						date(message.time), message.json);
			}
		}
		return "ACK";
	}

	/**
	 * "typing?id=<room>&s=1|0": tells the members signed in now.
	 */
	Object typing(Connection conn, Request request)
	{
		Chat chat = chatFor(conn.user, request.get("id"));
		if (chat == null) return "NACK";
		pushTyping(conn.user, chat, request.getLong("s", 0) == 1);
		return "ACK";
	}

	void pushTyping(User from, Chat chat, boolean typing)
	{
		for (User member : members(chat)) {
			if (member == from || member.connections.isEmpty()) continue;
			if (chat.direct) {
				server.pushOnce(member, "MSG", from.id, "TYPING", typing ? 1 : 0, "");
			} else {
				server.pushOnce(member, "GROUP_MSG", from.id, chat.id, "TYPING", typing ? 1 : 0, "",
						date(System.currentTimeMillis() / 1000), from.nickname, from.avatar);
			}
		}
	}

	/**
	 * "del_msg?id=<room>&u=<sender>&m=<time in ms>" deletes the sender's message of that time,
	 * "del_msgs?id=<room>&u=<sender>" all of the sender's messages in the room; every member gets
	 * DELETE_MSGS (time 0 = all). The sender is the user, or anyone in the community room of an
	 * event the user moderates.
	 */
	Object delete(Connection conn, Request request)
	{
		Chat chat = chatFor(conn.user, request.get("id"));
		if (chat == null) return "NACK";
		User sender = server.user(request.getLong("u", conn.user.id));
		boolean moderator = chat.id.startsWith("POLY-")
				&& server.people.moderators.getOrDefault(server.events.current(conn.user).id, Set.of()).contains(conn.user.id);
		if (sender == null || sender != conn.user && !moderator) return "NACK";
		long time = request.command.equals("del_msg") ? request.getLong("m", -1000) / 1000 : 0;
		if (!chat.messages.removeIf(m -> m.sender == sender && (time == 0 || m.time == time))) return "NACK";
		for (User member : members(chat)) {
			server.push(member, "DELETE_MSGS", sender.id, chat.idFor(member), time);
		}
		return "ACK";
	}

	// ---- groups ----

	/**
	 * "add_members?id=<group>&u=<id,id>": the new members get the room and its member list; the
	 * members before them get the new ones.
	 */
	Object addMembers(Connection conn, Request request)
	{
		Chat chat = chatFor(conn.user, request.get("id"));
		if (chat == null || chat.direct || chat.id.startsWith("POLY-")) return "NACK";
		List<User> users = new ArrayList<>();
		for (String id : request.get("u", "").split(",")) {
			try {
				User user = server.user(Long.parseLong(id.trim()));
				if (user != null) users.add(user);
			} catch (NumberFormatException ignored) {
			}
		}
		addMembers(conn.user, chat, users);
		return "ACK";
	}

	void addMembers(User by, Chat chat, List<User> users)
	{
		List<User> added = new ArrayList<>();
		for (User user : users) {
			if (chat.members.add(user)) added.add(user);
		}
		for (User member : chat.members) {
			if (added.contains(member)) {
				pushRoom(member, chat, by.nickname, false);
			} else {
				for (User user : added) {
					pushMember(member, chat, user, false);
				}
			}
		}
	}

	/** NEW_GROUP_CHAT_ROOM (server type 3: a private group) and GROUP_MEMBER of each member. */
	void pushRoom(User user, Chat chat, String invitedBy, boolean once)
	{
		long last = chat.messages.isEmpty() ? 0 : chat.messages.get(chat.messages.size() - 1).time;
		push(user, once, "NEW_GROUP_CHAT_ROOM", chat.id, chat.title, "", "", "N", "N", "N", invitedBy, 3, "", "",
				last, chat.ownerId);
		for (User member : chat.members) {
			pushMember(user, chat, member, once);
		}
	}

	void pushMember(User user, Chat chat, User member, boolean once)
	{
		push(user, once, "GROUP_MEMBER", chat.id, member.id, member.nickname, "", member.avatar, member.aboutMe, "",
				member.jobTitle, "");
	}

	/** Login state goes once; what happens later is queued until acked. */
	void push(User user, boolean once, Object... fields)
	{
		if (once) {
			server.pushOnce(user, fields);
		} else {
			server.push(user, fields);
		}
	}

	/** "rename_group?id=&n=<name>". */
	Object rename(Connection conn, Request request)
	{
		Chat chat = chatFor(conn.user, request.get("id"));
		if (chat == null || chat.direct || chat.id.startsWith("POLY-")) return "NACK";
		chat.title = request.get("n", "").trim();
		return "ACK";
	}

	/** "leave_group?id=": the others get NOTIFY_LEFT. */
	Object leave(Connection conn, Request request)
	{
		Chat chat = chatFor(conn.user, request.get("id"));
		if (chat == null || chat.direct || chat.id.startsWith("POLY-")) return "NACK";
		chat.members.remove(conn.user);
		for (User member : chat.members) {
			server.push(member, "NOTIFY_LEFT", chat.id, conn.user.id);
		}
		return "ACK";
	}

	/** "remove_chat?id=<user>": the direct chat leaves the user's list, with its messages so far. */
	Object remove(Connection conn, Request request)
	{
		Chat chat = chatFor(conn.user, request.get("id"));
		if (chat == null || !chat.direct) return "NACK";
		chat.removedUpTo.put(conn.user.id, chat.messages.isEmpty() ? 0 : chat.messages.get(chat.messages.size() - 1).time);
		return "ACK";
	}

	// ---- translation ----

	/** "tr_on?id=<room>&lang=<code>", "tr_off?id=<room>". */
	Object translation(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		String key = conn.user.id + "/" + request.get("id", "");
		if (request.command.equals("tr_on")) {
			translations.put(key, request.get("lang", ""));
		} else {
			translations.remove(key);
		}
		return "ACK";
	}

	/** "tr?t=<text, unencoded>&l=<code>": each word the glossary of that language knows, replaced. */
	String translate(String text, String language)
	{
		if (text == null) return "";
		Map<String, String> words = glossary.getOrDefault(language, Map.of());
		StringBuilder out = new StringBuilder();
		StringBuilder word = new StringBuilder();
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			if (Character.isLetter(c)) {
				word.append(c);
				continue;
			}
			String found = words.get(word.toString().toLowerCase(Locale.ROOT));
			out.append(found != null ? found : word);
			word.setLength(0);
			if (i < text.length()) out.append(c);
		}
		return out.toString();
	}

	// ---- login ----

	/**
	 * ADD_FRIEND for each user the user chats with, then each of its groups with its members.
	 */
	void pushChats(User user)
	{
		for (Chat chat : chats.values()) {
			if (!chat.members.contains(user)) continue;
			if (chat.direct) {
				List<Chat.Message> visible = chat.visibleTo(user);
				if (visible.isEmpty()) continue;
				User other = server.user(Long.parseLong(chat.idFor(user)));
				if (other != null) pushFriend(user, other, visible.get(visible.size() - 1).time, true);
			} else {
				pushRoom(user, chat, "", true);
			}
		}
	}

	/** ADD_FRIEND: the other user's profile and the time of the chat's last message. */
	void pushFriend(User user, User other, long lastTime, boolean once)
	{
		push(user, once, "ADD_FRIEND", other.id, other.nickname, "", other.avatar, other.jobTitle, "N", lastTime, "N");
	}
}
