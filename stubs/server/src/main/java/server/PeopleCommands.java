// Stand-in of the app's server (no original): the people of the user's event and what users keep
// about each other.
// - Attendees: who joins an event (or signs in while in one) gets REMOVE_CONTACTS, then an
//   ADD_CONTACT for each other attendee who joined visibly and for each of its contacts; the other
//   attendees get one for the joiner. A moderator of the event gets POLY_CAPS with 0x200 set.
// - Likes ("notify_on?id=" / "notify_off?id="): the liked one gets NOTIFY_LIKED_BY /
//   NOTIFY_UNLIKED_BY; a mutual like is a match (server.mainScreen().like pushes NOTIFY_MATCH) and
//   makes each a contact of the other; otherwise the liked one gets a CONNECT_REQUEST story in its
//   network news. "get_liked_by": who likes the user and is not its contact.
// - Contacts (favourites): "add_favorite?id=", "remove_favorite?id=".
// - Moderators of an event "ban?id=" / "unban?id=" its attendees (they may no longer post there).
// - Private notes, per user and event: "set_note?id=&c=", "get_notes", "notes_del?id=". Ids are
//   "event", "user-<id>", "session-<id>", "speaker-<id>", "exhibitor-<id>"; a note's title is the
//   person's nickname for "user-", and what titles(prefix, ...) gives for other kinds.
package server;

import app.proto.EventDetail;
import app.proto.ProtoMessage;
import app.proto.Story;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class PeopleCommands
{
	/** POLY_CAPS bit of the users who may ban and allow (AppState.isOptionEnabled). */
	public static final int MODERATOR = 0x200;

	public static final class Note
	{
		public final String id;
		public String contents;
		/** Epoch seconds of the last change. */
		public long timestamp;

		Note(String id)
		{
			this.id = id;
		}
	}

	final StandInServer server;
	/** Each user's contacts (favourites), by user id. */
	final Map<Long, Set<Long>> contacts = new HashMap<>();
	/** "<user id>/<user id>" of who likes whom, to when (epoch s). */
	final Map<String, Long> likes = new LinkedHashMap<>();
	/** The moderators and the banned users of each event, by event id. */
	final Map<Long, Set<Long>> moderators = new HashMap<>();
	final Map<Long, Set<Long>> banned = new HashMap<>();
	/** The notes of each "<user id>/<event id>" (0 outside an event), by note id. */
	final Map<String, Map<String, Note>> notes = new HashMap<>();
	/** Note titles of the kinds other areas know ("session-" ...), from the id after the prefix. */
	final Map<String, Function<String, String>> titles = new HashMap<>();

	PeopleCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("notify_on", (conn, request) -> {
			User other = other(conn, request);
			if (other == null) return "NACK";
			like(conn.user, other);
			return "ACK";
		});
		server.handle("notify_off", (conn, request) -> {
			User other = other(conn, request);
			if (other == null) return "NACK";
			unlike(conn.user, other);
			return "ACK";
		});
		server.handle("add_favorite", (conn, request) -> {
			User other = other(conn, request);
			if (other == null) return "NACK";
			of(contacts, conn.user.id).add(other.id);
			return "ACK";
		});
		server.handle("remove_favorite", (conn, request) -> {
			User other = other(conn, request);
			if (other == null) return "NACK";
			of(contacts, conn.user.id).remove(other.id);
			return "ACK";
		});
		server.handle("get_liked_by", this::likedBy);
		server.handle("ban", (conn, request) -> moderate(conn, request, true));
		server.handle("unban", (conn, request) -> moderate(conn, request, false));
		server.handle("set_note", this::setNote);
		server.handle("get_notes", this::getNotes);
		server.handle("notes_del", (conn, request) -> {
			if (conn.user == null) return "NACK";
			notes(conn.user).remove(request.get("id", ""));
			return "ACK";
		});
		server.events().onJoin(this::pushAttendees);
	}

	// ---- the API for tests and other areas ----

	/** The user likes the other one, as a swipe does. */
	public void like(User user, User other)
	{
		synchronized (server) {
			likes.put(user.id + "/" + other.id, System.currentTimeMillis() / 1000);
			server.push(other, "NOTIFY_LIKED_BY", user.id);
			server.mainScreen().like(user, other);
			if (likes.containsKey(other.id + "/" + user.id)) {
				of(contacts, user.id).add(other.id);
				of(contacts, other.id).add(user.id);
				server.push(user, contact(user, other));
				server.push(other, contact(other, user));
			} else {
				connectRequest(other, user);
			}
		}
	}

	public boolean likes(User user, User other)
	{
		synchronized (server) {
			return likes.containsKey(user.id + "/" + other.id);
		}
	}

	/** Whether the other one is among the user's contacts (favourites). */
	public boolean isContact(User user, User other)
	{
		synchronized (server) {
			return of(contacts, user.id).contains(other.id);
		}
	}

	/** Makes the user a moderator of the event: it may ban and allow its attendees. */
	public void moderator(Event event, User user)
	{
		synchronized (server) {
			of(moderators, event.id).add(user.id);
		}
	}

	/** Whether a moderator banned the user from posting in the event it is in. */
	public boolean banned(User user)
	{
		synchronized (server) {
			Event event = server.events().current(user);
			return event != null && of(banned, event.id).contains(user.id);
		}
	}

	/** The user's note of this id in the event it is in, or null. */
	public Note note(User user, String id)
	{
		synchronized (server) {
			return notes(user).get(id);
		}
	}

	/** Titles of the notes whose ids start with this prefix, from the rest of the id. */
	public void titles(String prefix, Function<String, String> titleOfId)
	{
		synchronized (server) {
			titles.put(prefix, titleOfId);
		}
	}

	// ---- commands ----

	/** The user the request's id names, other than the signed-in one; null when none. */
	User other(Connection conn, Request request)
	{
		User other = server.user(request.getLong("id", 0));
		return conn.user == null || other == null || other == conn.user ? null : other;
	}

	void unlike(User user, User other)
	{
		likes.remove(user.id + "/" + other.id);
		server.mainScreen().likes.remove(user.id + "/" + other.id);
		server.push(other, "NOTIFY_UNLIKED_BY", user.id);
	}

	/**
	 * "get_liked_by": one line a user who likes this one and is not its contact, the latest first:
	 * id~nickname~job title~avatar~time (epoch s).
	 */
	Object likedBy(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, Long> like : likes.entrySet()) {
			String[] ids = like.getKey().split("/");
			User liker = server.user(Long.parseLong(ids[0]));
			if (liker == null || Long.parseLong(ids[1]) != conn.user.id || of(contacts, conn.user.id).contains(liker.id)) continue;
			lines.add(0, StandInServer.line(liker.id, liker.nickname, liker.jobTitle, liker.avatar, like.getValue()));
		}
		return String.join("\n", lines);
	}

	/** "ban?id=" / "unban?id=": by a moderator of the event it is in, of a user in that event. */
	Object moderate(Connection conn, Request request, boolean ban)
	{
		User other = other(conn, request);
		Event event = conn.user == null ? null : server.events().current(conn.user);
		if (other == null || event == null || !of(moderators, event.id).contains(conn.user.id)
				|| !event.attendees.containsKey(other.id)) {
			return "NACK";
		}
		if (ban) {
			of(banned, event.id).add(other.id);
		} else {
			of(banned, event.id).remove(other.id);
		}
		return "ACK";
	}

	/** "set_note?id=&c=": the note's new text. */
	Object setNote(Connection conn, Request request)
	{
		String id = request.get("id", "");
		if (conn.user == null || id.isEmpty()) return "NACK";
		Note note = notes(conn.user).computeIfAbsent(id, Note::new);
		note.contents = request.get("c", "");
		note.timestamp = System.currentTimeMillis() / 1000;
		return "ACK";
	}

	/** "get_notes": {"notes":[{id, title, contents, timestamp}]} of the user's event. */
	Object getNotes(Connection conn, Request request) throws JSONException
	{
		if (conn.user == null) return "NACK";
		JSONArray list = new JSONArray();
		for (Note note : notes(conn.user).values()) {
			list.put(new JSONObject().put("id", note.id).put("title", title(note.id))
					.put("contents", note.contents).put("timestamp", note.timestamp));
		}
		return new JSONObject().put("notes", list).toString();
	}

	String title(String id)
	{
		if (id.startsWith("user-")) {
			User user = server.user(Long.parseLong(id.substring(5)));
			return user == null ? "" : user.nickname;
		}
		for (Map.Entry<String, Function<String, String>> kind : titles.entrySet()) {
			if (id.startsWith(kind.getKey())) return kind.getValue().apply(id.substring(kind.getKey().length()));
		}
		return "";
	}

	Map<String, Note> notes(User user)
	{
		Event event = server.events().current(user);
		return notes.computeIfAbsent(user.id + "/" + (event == null ? 0 : event.id), key -> new LinkedHashMap<>());
	}

	// ---- pushes ----

	/** The network news story of the user: who likes it (the "View" button opens who liked it). */
	void connectRequest(User user, User liker)
	{
		long now = System.currentTimeMillis() / 1000;
		Event event = server.events().current(user);
		server.news().add(user, Story.newBuilder().setTimestamp(now).setEventItem(Story.EventItem.newBuilder()
				.setId(server.wall.nextStoryId++)
				.setDetail(EventDetail.newBuilder().setId(liker.id).setOwnerId(liker.id).setText(liker.nickname)
						.setAvatarKey(liker.avatar).setType(EventDetail.NewsType.CONNECT_REQUEST).setTimestamp(now))
				.setDetails(ProtoMessage.newBuilder().setTitle(event == null ? "" : event.name)
						.addItems(WallCommands.person(liker)))).build());
	}

	/** To the joiner: the other attendees and its contacts; to the other attendees: the joiner. */
	void pushAttendees(User user, Event event)
	{
		server.pushOnce(user, "REMOVE_CONTACTS");
		Set<Long> people = new LinkedHashSet<>(event.visibleAttendees());
		people.addAll(of(contacts, user.id));
		people.remove(user.id);
		for (long id : people) {
			User other = server.user(id);
			if (other != null) server.pushOnce(user, contact(user, other));
		}
		if (of(moderators, event.id).contains(user.id)) {
			server.pushOnce(user, "POLY_CAPS", event.caps | MODERATOR);
		}
		if (Boolean.FALSE.equals(event.attendees.get(user.id))) {
			for (long id : event.visibleAttendees()) {
				User other = server.user(id);
				if (other != null && other != user) server.push(other, contact(other, user));
			}
		}
	}

	/**
	 * The ADD_CONTACT of the other one as the viewer sees it: MainScreenCommands.contact, with
	 * 9 whether it is the viewer's contact, 18 how many contacts they share, 25 the avatar's crop
	 * and 27 whether it likes the viewer.
	 */
	Object[] contact(User viewer, User other)
	{
		Object[] fields = MainScreenCommands.contact(other);
		Set<Long> common = new LinkedHashSet<>(of(contacts, viewer.id));
		common.retainAll(of(contacts, other.id));
		fields[9] = of(contacts, viewer.id).contains(other.id) ? "Y" : "N";
		fields[18] = common.size();
		fields[25] = other.avatarZoomSpec;
		fields[27] = likes.containsKey(other.id + "/" + viewer.id) ? "Y" : "N";
		return fields;
	}

	static Set<Long> of(Map<Long, Set<Long>> sets, long id)
	{
		return sets.computeIfAbsent(id, key -> new LinkedHashSet<>());
	}
}
