// Stand-in of the app's server (no original): one-to-one meetings between the attendees of an event.
// Times are UTC, as the client sends them: dates "yyyy-MM-dd", times "HH:mm:00".
// - Availability: each user's slots in its event: add_meeting_availability?date=&from=&to= (the
//   reply is {availability:[{id, date, from, to}]}), del_meeting_availability?id=.
//   get_meetings_config?invitee= gives them with the event's dates and the meeting durations.
// - request_meeting?u=&d=&m= asks the attendee u for a meeting of d minutes ({meetingId}); it goes
//   into u's network news (MEETING_REQUESTED). cancel_meeting_request?id= withdraws it.
// - get_meeting?id=: to the one asked, the other party, the message and the times it can pick
//   (the requester's availability cut into slots of the duration, less the confirmed meetings of
//   either); once confirmed, to both, the chosen slot. confirm_meeting?id=&date=&start=&end= by the
//   one asked takes one of those slots; cancel_meeting?id= by either cancels a confirmed meeting.
// - Both parties get MEETINGS (their agenda; createChat posts the confirmation in their chat) and
//   DELETED_MEETING; the other party gets a MEETING_CONFIRMED / MEETING_CANCELED news story.
//   get_profile of another attendee carries "meeting": {} (none), {id, requester} (asked, by the
//   viewer or not) or {id, start, end} (confirmed; "yyyy-MM-dd HH:mm:00").
//
// Tests act as another user with server.meetings().available(...), request(...), confirm(...),
// cancel(...), and read what the server holds with of(user) and slots(user).
package server;

import app.proto.EventDetail;
import app.proto.ProtoMessage;
import app.proto.Story;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class MeetingCommands
{
	public static final class Slot
	{
		public final int id;
		public final long userId, eventId;
		/** "yyyy-MM-dd", "HH:mm:00". */
		public final String date, from, to;

		Slot(int id, long userId, long eventId, String date, String from, String to)
		{
			this.id = id;
			this.userId = userId;
			this.eventId = eventId;
			this.date = date;
			this.from = from;
			this.to = to;
		}
	}

	public static final class Meeting
	{
		public final int id;
		public final long eventId, requesterId, inviteeId;
		/** Minutes. */
		public final int duration;
		public final String message;
		/** "requested", "withdrawn", "confirmed" or "cancelled". */
		public String status = "requested";
		/** The chosen slot once confirmed. */
		public String date, start, end;

		Meeting(int id, long eventId, long requesterId, long inviteeId, int duration, String message)
		{
			this.id = id;
			this.eventId = eventId;
			this.requesterId = requesterId;
			this.inviteeId = inviteeId;
			this.duration = duration;
			this.message = message;
		}

		public long other(User user)
		{
			return user.id == requesterId ? inviteeId : requesterId;
		}
	}

	final StandInServer server;
	final Map<Integer, Slot> slots = new LinkedHashMap<>();
	final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
	/** The durations offered, in minutes, and the one chosen first. */
	public final List<Integer> durations = new ArrayList<>(List.of(15, 30, 45, 60));
	public int defaultDuration = 30;
	int nextSlotId = 1;
	int nextMeetingId = 1;

	MeetingCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_meetings_config", this::config);
		server.handle("add_meeting_availability", this::addAvailability);
		server.handle("del_meeting_availability", (conn, request) -> {
			Slot slot = slots.get((int) request.getLong("id", 0));
			if (conn.user == null || slot == null || slot.userId != conn.user.id) return "NACK";
			slots.remove(slot.id);
			return "ACK";
		});
		server.handle("request_meeting", this::requestMeeting);
		server.handle("cancel_meeting_request", (conn, request) -> {
			Meeting meeting = meeting(conn, request);
			if (meeting == null || meeting.requesterId != conn.user.id || !meeting.status.equals("requested")) return "NACK";
			meeting.status = "withdrawn";
			return "ACK";
		});
		server.handle("get_meeting", this::getMeeting);
		server.handle("confirm_meeting", (conn, request) -> {
			Meeting meeting = meeting(conn, request);
			if (meeting == null || meeting.inviteeId != conn.user.id) return "NACK";
			return confirm(meeting, request.get("date"), request.get("start"), request.get("end")) ? "ACK" : "NACK";
		});
		server.handle("cancel_meeting", (conn, request) -> {
			Meeting meeting = meeting(conn, request);
			if (meeting == null || !meeting.status.equals("confirmed")) return "NACK";
			cancel(conn.user, meeting);
			return "ACK";
		});
		server.events().onJoin(this::pushMeetings);
		StandInServer.Command profile = server.commands.get("get_profile");
		server.handle("get_profile", (conn, request) -> withMeeting(conn, request, profile.handle(conn, request)));
	}

	// ---- the API for acting as a user ----

	/** A slot of the user's availability in its event, as add_meeting_availability adds it. */
	public Slot available(User user, String date, String from, String to)
	{
		synchronized (server) {
			Event event = server.events().current(user);
			if (event == null || minutes(from) < 0 || minutes(to) <= minutes(from) || day(date) == null) return null;
			Slot slot = new Slot(nextSlotId++, user.id, event.id, date, from, to);
			slots.put(slot.id, slot);
			return slot;
		}
	}

	/** The requester asks the invitee, an attendee of its event, for a meeting, as request_meeting does. */
	public Meeting request(User requester, User invitee, int duration, String message)
	{
		synchronized (server) {
			Event event = server.events().current(requester);
			if (event == null || invitee == requester || server.events().current(invitee) != event
					|| duration <= 0 || open(requester, invitee) != null) return null;
			Meeting meeting = new Meeting(nextMeetingId++, event.id, requester.id, invitee.id, duration, message);
			meetings.put(meeting.id, meeting);
			long requested = meetings.values().stream()
					.filter(m -> m.inviteeId == invitee.id && m.status.equals("requested")).count();
			story(invitee, requester, meeting, EventDetail.NewsType.MEETING_REQUESTED,
					ProtoMessage.newBuilder().setMeetingMessage(message).setRequestedCount((int) requested));
			return meeting;
		}
	}

	/**
	 * The one asked takes one of the slots it is offered, as confirm_meeting does: both get the
	 * meeting in their agenda and its line in their chat with the other.
	 */
	public boolean confirm(Meeting meeting, String date, String start, String end)
	{
		synchronized (server) {
			if (!meeting.status.equals("requested")) return false;
			JSONArray day = offered(meeting).optJSONArray(date == null ? "" : date);
			boolean offered = false;
			for (int i = 0; day != null && i < day.length(); i++) {
				JSONObject slot = day.optJSONObject(i);
				offered |= slot.optString("start").equals(start) && slot.optString("end").equals(end);
			}
			if (!offered) return false;
			meeting.status = "confirmed";
			meeting.date = date;
			meeting.start = start;
			meeting.end = end;
			User requester = server.user(meeting.requesterId);
			User invitee = server.user(meeting.inviteeId);
			for (User user : List.of(requester, invitee)) {
				server.push(user, "MEETINGS", meetingsJson(user, List.of(meeting), true, true));
			}
			story(requester, invitee, meeting, EventDetail.NewsType.MEETING_CONFIRMED, ProtoMessage.newBuilder());
			return true;
		}
	}

	/** The user, one of its parties, cancels the confirmed meeting, as cancel_meeting does. */
	public void cancel(User user, Meeting meeting)
	{
		synchronized (server) {
			meeting.status = "cancelled";
			server.push(server.user(meeting.requesterId), "DELETED_MEETING", meeting.id);
			server.push(server.user(meeting.inviteeId), "DELETED_MEETING", meeting.id);
			story(server.user(meeting.other(user)), user, meeting, EventDetail.NewsType.MEETING_CANCELED, ProtoMessage.newBuilder());
		}
	}

	/** The meetings the user asked for or was asked for, oldest first. */
	public List<Meeting> of(User user)
	{
		synchronized (server) {
			List<Meeting> list = new ArrayList<>();
			for (Meeting meeting : meetings.values()) {
				if (meeting.requesterId == user.id || meeting.inviteeId == user.id) list.add(meeting);
			}
			return list;
		}
	}

	/** The user's availability in its event. */
	public List<Slot> slots(User user)
	{
		synchronized (server) {
			Event event = server.events().current(user);
			List<Slot> list = new ArrayList<>();
			for (Slot slot : slots.values()) {
				if (slot.userId == user.id && event != null && slot.eventId == event.id) list.add(slot);
			}
			return list;
		}
	}

	// ---- commands ----

	/** The meeting of the request's id that the user is a party to, or null. */
	Meeting meeting(Connection conn, Request request)
	{
		Meeting meeting = meetings.get((int) request.getLong("id", 0));
		if (conn.user == null || meeting == null) return null;
		return meeting.requesterId == conn.user.id || meeting.inviteeId == conn.user.id ? meeting : null;
	}

	/** The meeting asked for or confirmed between the two, or null. */
	Meeting open(User a, User b)
	{
		Meeting found = null;
		for (Meeting meeting : meetings.values()) {
			boolean between = meeting.requesterId == a.id && meeting.inviteeId == b.id
					|| meeting.requesterId == b.id && meeting.inviteeId == a.id;
			if (between && (meeting.status.equals("requested") || meeting.status.equals("confirmed"))) found = meeting;
		}
		return found;
	}

	JSONArray availability(User user) throws JSONException
	{
		JSONArray list = new JSONArray();
		for (Slot slot : slots(user)) {
			list.put(new JSONObject().put("id", slot.id).put("date", slot.date).put("from", slot.from).put("to", slot.to));
		}
		return list;
	}

	/**
	 * "get_meetings_config?invitee=": {availability, event:{startDate, endDate}, defaultDuration,
	 * durations} for asking that attendee.
	 */
	Object config(Connection conn, Request request) throws JSONException
	{
		Event event = conn.user == null ? null : server.events().current(conn.user);
		User invitee = server.user(request.getLong("invitee", 0));
		if (event == null || invitee == null || server.events().current(invitee) != event) return "NACK";
		long now = System.currentTimeMillis() / 1000;
		long start = event.start > 0 ? event.start : now;
		return new JSONObject().put("availability", availability(conn.user))
				.put("event", new JSONObject().put("startDate", format("yyyy-MM-dd", start))
						.put("endDate", format("yyyy-MM-dd", Math.max(start, event.end))))
				.put("defaultDuration", defaultDuration).put("durations", new JSONArray(durations)).toString();
	}

	/** "add_meeting_availability?date=&from=&to=": {availability:[...]} with the new slot. */
	Object addAvailability(Connection conn, Request request) throws JSONException
	{
		if (conn.user == null) return "NACK";
		Slot slot = available(conn.user, request.get("date", ""), request.get("from", ""), request.get("to", ""));
		if (slot == null) return "NACK";
		return new JSONObject().put("availability", availability(conn.user)).toString();
	}

	/** "request_meeting?u=&d=&m=": {meetingId}; NACK without availability to offer. */
	Object requestMeeting(Connection conn, Request request) throws JSONException
	{
		User invitee = server.user(request.getLong("u", 0));
		if (conn.user == null || invitee == null || slots(conn.user).isEmpty()) return "NACK";
		Meeting meeting = request(conn.user, invitee, (int) request.getLong("d", 0), request.get("m", ""));
		if (meeting == null) return "NACK";
		return new JSONObject().put("meetingId", meeting.id).toString();
	}

	/**
	 * "get_meeting?id=": {otherParty:{avatar, nickname, jobTitle}, message, slots:{date:[{start,
	 * end}]}} to the one asked while it is open, {..., selectedSlot:{date, start, end}} once confirmed.
	 */
	Object getMeeting(Connection conn, Request request) throws JSONException
	{
		Meeting meeting = meeting(conn, request);
		if (meeting == null) return "NACK";
		User other = server.user(meeting.other(conn.user));
		JSONObject json = new JSONObject().put("otherParty", new JSONObject().put("avatar", other.avatar)
				.put("nickname", other.nickname).put("jobTitle", other.jobTitle)).put("message", meeting.message);
		if (meeting.status.equals("confirmed")) {
			return json.put("selectedSlot", new JSONObject().put("date", meeting.date).put("start", meeting.start)
					.put("end", meeting.end)).toString();
		}
		if (meeting.status.equals("requested") && meeting.inviteeId == conn.user.id) {
			return json.put("slots", offered(meeting)).toString();
		}
		return "NACK";
	}

	/** The requester's availability cut into slots of the duration, less the parties' confirmed meetings. */
	JSONObject offered(Meeting meeting)
	{
		JSONObject days = new JSONObject();
		List<Slot> ranges = new ArrayList<>();
		for (Slot slot : slots.values()) {
			if (slot.userId == meeting.requesterId && slot.eventId == meeting.eventId) ranges.add(slot);
		}
		ranges.sort((a, b) -> (a.date + a.from).compareTo(b.date + b.from));
		try {
			for (Slot range : ranges) {
				for (int t = minutes(range.from); t + meeting.duration <= minutes(range.to); t += meeting.duration) {
					if (busy(meeting, range.date, t, t + meeting.duration)) continue;
					if (!days.has(range.date)) days.put(range.date, new JSONArray());
					days.getJSONArray(range.date).put(new JSONObject().put("start", time(t)).put("end", time(t + meeting.duration)));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return days;
	}

	/** Whether a confirmed meeting of either party overlaps that time. */
	boolean busy(Meeting meeting, String date, int from, int to)
	{
		for (Meeting other : meetings.values()) {
			if (!other.status.equals("confirmed") || !other.date.equals(date)) continue;
			boolean party = other.requesterId == meeting.requesterId || other.inviteeId == meeting.requesterId
					|| other.requesterId == meeting.inviteeId || other.inviteeId == meeting.inviteeId;
			if (party && minutes(other.start) < to && from < minutes(other.end)) return true;
		}
		return false;
	}

	/** The get_profile reply of another attendee of the user's event, with the meeting between them. */
	Object withMeeting(Connection conn, Request request, Object reply) throws JSONException
	{
		User other = server.user(request.getLong("id", 0));
		if (!(reply instanceof String) || !((String) reply).startsWith("{") || other == null || other == conn.user) return reply;
		Event event = server.events().current(conn.user);
		if (event == null || server.events().current(other) != event) return reply;
		JSONObject meeting = new JSONObject();
		Meeting open = open(conn.user, other);
		if (open != null && open.status.equals("confirmed")) {
			meeting.put("id", open.id).put("start", open.date + " " + open.start).put("end", open.date + " " + open.end);
		} else if (open != null) {
			meeting.put("id", open.id).put("requester", open.requesterId == conn.user.id);
		}
		return new JSONObject((String) reply).put("meeting", meeting).toString();
	}

	// ---- pushes ----

	/** After the event block: the user's confirmed meetings there (its agenda). */
	void pushMeetings(User user, Event event)
	{
		List<Meeting> list = new ArrayList<>();
		for (Meeting meeting : of(user)) {
			if (meeting.eventId == event.id && meeting.status.equals("confirmed")) list.add(meeting);
		}
		server.pushOnce(user, "MEETINGS", meetingsJson(user, list, false, false));
	}

	/** MEETINGS: {append, tz, meetings:[{id, userId, nickname, startDate, endDate, createChat}]}. */
	String meetingsJson(User user, List<Meeting> list, boolean append, boolean createChat)
	{
		try {
			JSONArray array = new JSONArray();
			for (Meeting meeting : list) {
				User other = server.user(meeting.other(user));
				array.put(new JSONObject().put("id", meeting.id).put("userId", other.id).put("nickname", other.nickname)
						.put("startDate", epoch(meeting.date, meeting.start)).put("endDate", epoch(meeting.date, meeting.end))
						.put("createChat", createChat));
			}
			return new JSONObject().put("append", append).put("tz", "UTC").put("meetings", array).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A news story for the user about what the actor did with the meeting. */
	void story(User user, User actor, Meeting meeting, EventDetail.NewsType type, ProtoMessage.Builder details)
	{
		long now = System.currentTimeMillis() / 1000;
		Event event = server.events().event(String.valueOf(meeting.eventId));
		server.news().add(user, Story.newBuilder().setTimestamp(now).setEventItem(Story.EventItem.newBuilder()
				.setId(server.wall.nextStoryId++)
				.setDetail(EventDetail.newBuilder().setId(meeting.id).setOwnerId(actor.id).setText(actor.nickname)
						.setAvatarKey(actor.avatar).setType(type).setTimestamp(now))
				.setDetails(details.setTitle(event.name).setMeetingId(meeting.id).addItems(WallCommands.person(actor)))).build());
	}

	// ---- times (UTC) ----

	/** Minutes since midnight of "HH:mm" or "HH:mm:ss", -1 when it is not a time. */
	static int minutes(String time)
	{
		if (time == null || !time.matches("\\d\\d:\\d\\d(:\\d\\d)?")) return -1;
		int hours = Integer.parseInt(time.substring(0, 2));
		int minutes = Integer.parseInt(time.substring(3, 5));
		return hours < 24 && minutes < 60 ? hours * 60 + minutes : -1;
	}

	static String time(int minutes)
	{
		return String.format(Locale.ROOT, "%02d:%02d:00", minutes / 60, minutes % 60);
	}

	static Date day(String date)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			return date != null && date.matches("\\d{4}-\\d\\d-\\d\\d") ? format.parse(date) : null;
		} catch (ParseException e) {
			return null;
		}
	}

	static long epoch(String date, String time)
	{
		return day(date).getTime() / 1000 + minutes(time) * 60L;
	}

	static String format(String pattern, long epochSeconds)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(epochSeconds * 1000));
	}
}
