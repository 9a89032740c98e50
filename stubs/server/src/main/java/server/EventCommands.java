// Stand-in of the app's server (no original): events ("polygons") and joining them. Events have a
// code, a name, dates, a place, settings, an info page, a capacity and attendees (Event). Commands:
// enter_polygon (join by code or id, then the event block of pushes), leave_event, nearby,
// get_polygons (past events), get_event_info, create_event (an event made on the phone),
// import_fb / get_imported_fb_events (an event imported from the user's Facebook events),
// incr_stat / incr_event_stat (counters). A user in an event gets its pushes again at each login.
//
// Tests seed with server.events().add(code, name) and set the Event's fields; other areas add
// their event content pushes with server.events().onJoin((user, event) -> ...).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BiConsumer;

public final class EventCommands
{
	/** How far from a point an event counts as near, unless its own radius is larger. */
	public static final int NEARBY_METRES = 5000;
	static final String CODE_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	final StandInServer server;
	final Map<Long, Event> events = new LinkedHashMap<>();
	final Map<String, Event> byCode = new HashMap<>();
	/** The event each user is in now. */
	final Map<Long, Event> current = new HashMap<>();
	/** incr_stat counters. */
	final Map<String, Integer> stats = new LinkedHashMap<>();
	/** Facebook event ids each user imported. */
	final Map<Long, Set<String>> imported = new HashMap<>();
	/** Pushes of other areas that follow the event block. */
	final List<BiConsumer<User, Event>> joinPushes = new ArrayList<>();
	long nextEventId = 501;

	EventCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("enter_polygon", this::enter);
		server.handle("leave_event", this::leave);
		server.handle("nearby", this::nearby);
		server.handle("get_polygons", this::pastEvents);
		server.handle("get_event_info", this::info);
		server.handle("create_event", this::create);
		server.handle("import_fb", this::importFacebook);
		server.handle("get_imported_fb_events", this::importedFacebook);
		server.handle("incr_stat", (conn, request) -> {
			stats.merge(request.get("id", ""), 1, Integer::sum);
			return "ACK";
		});
		server.handle("incr_event_stat", (conn, request) -> {
			Event event = conn.user == null ? null : current.get(conn.user.id);
			if (event == null) return "NACK";
			event.stats.merge(request.get("id", ""), 1, Integer::sum);
			return "ACK";
		});
		server.loginPushes.add(user -> {
			Event event = current.get(user.id);
			if (event != null) pushEvent(user, event);
		});
	}

	// ---- the API for seeding and for other areas ----

	/**
	 * Adds an event that users join with this code.
	 */
	public Event add(String code, String name)
	{
		synchronized (server) {
			if (byCode.containsKey(key(code))) {
				throw new IllegalArgumentException("code in use: " + code);
			}
			Event event = new Event(nextEventId++, code, name);
			events.put(event.id, event);
			byCode.put(key(code), event);
			return event;
		}
	}

	/** The event of this code or decimal id (or of a link ending in the code), or null. */
	public Event event(String codeOrId)
	{
		synchronized (server) {
			if (codeOrId == null) return null;
			codeOrId = codeOrId.substring(codeOrId.lastIndexOf('/') + 1);
			Event event = byCode.get(key(codeOrId));
			if (event == null) {
				try {
					event = events.get(Long.parseLong(codeOrId.trim()));
				} catch (NumberFormatException ignored) {
				}
			}
			return event;
		}
	}

	public Collection<Event> all()
	{
		synchronized (server) {
			return new ArrayList<>(events.values());
		}
	}

	/** The event the user is in, or null. */
	public Event current(User user)
	{
		synchronized (server) {
			return current.get(user.id);
		}
	}

	/**
	 * Puts the user in the event as enter_polygon does (leaving the one it was in) and, when it is
	 * signed in, pushes the event; otherwise the next login does.
	 */
	public void join(User user, Event event, boolean hidden)
	{
		synchronized (server) {
			Event old = current.put(user.id, event);
			if (old != null && old != event) old.attendees.remove(user.id);
			event.attendees.put(user.id, hidden);
			event.joined.add(user.id);
			if (!user.connections.isEmpty()) pushEvent(user, event);
		}
	}

	/**
	 * Adds pushes that follow the event block, on joining and at each login in the event.
	 */
	public void onJoin(BiConsumer<User, Event> pushes)
	{
		synchronized (server) {
			joinPushes.add(pushes);
		}
	}

	/** How often incr_stat counted this id. */
	public int stat(String id)
	{
		synchronized (server) {
			return stats.getOrDefault(id, 0);
		}
	}

	static String key(String code)
	{
		return code.trim().toLowerCase(Locale.ROOT);
	}

	// ---- commands ----

	/**
	 * "enter_polygon?code=&hidden=true|false": "ACK~<code>" and the event's pushes first; "FULL
	 * <name>" when it is at capacity; NACK for an unknown code.
	 */
	Object enter(Connection conn, Request request)
	{
		Event event = event(request.get("code"));
		if (conn.user == null || event == null) {
			return "NACK";
		}
		if (event.isFull() && !event.attendees.containsKey(conn.user.id)) {
			return "FULL " + event.name;
		}
		join(conn.user, event, "true".equals(request.get("hidden")));
		return "ACK~" + event.code;
	}

	/**
	 * "leave_event": the user is no longer in its event.
	 */
	Object leave(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		Event event = current.remove(conn.user.id);
		if (event != null) event.attendees.remove(conn.user.id);
		return "ACK";
	}

	/**
	 * The event block NotifHandler reads: id and code, name, logo, type, flags, capabilities, settings,
	 * colour, whether it has an info page; then the other areas' pushes.
	 */
	void pushEvent(User user, Event event)
	{
		server.pushOnce(user, "POLY_ID", event.id, event.code);
		server.pushOnce(user, "POLY_NAME", event.name);
		server.pushOnce(user, "POLY_LOGO", event.logo);
		server.pushOnce(user, "POLY_TYPE", event.type);
		server.pushOnce(user, "POLY_FLAGS", event.flags);
		server.pushOnce(user, "POLY_CAPS", event.caps);
		server.pushOnce(user, "POLY_CODE", event.settings.toString());
		server.pushOnce(user, "POLY_CONFIG", event.color.isEmpty() ? "" : "{\"colors\":{\"main\":\"" + event.color + "\"}}");
		server.pushOnce(user, "EVENT_INFO", event.hasInfo() ? 1 : 0);
		for (BiConsumer<User, Event> pushes : joinPushes) {
			pushes.accept(user, event);
		}
	}

	/**
	 * "nearby?lat=&lng=": {"events":[{name, descr, logo_url, type, code}]} of the events not yet
	 * over near that point; "NONE" (shorter than the client's 10 characters) when there are none.
	 */
	Object nearby(Connection conn, Request request) throws JSONException
	{
		double lat = Double.parseDouble(request.get("lat", "0"));
		double lng = Double.parseDouble(request.get("lng", "0"));
		long now = System.currentTimeMillis() / 1000;
		JSONArray rows = new JSONArray();
		for (Event event : events.values()) {
			if (event.lat == null || event.lng == null || (event.end > 0 && event.end < now)) continue;
			if (metres(lat, lng, event.lat, event.lng) > Math.max(NEARBY_METRES, event.radius)) continue;
			JSONObject row = new JSONObject().put("name", event.name).put("descr", describe(event))
					.put("type", event.type).put("code", event.code);
			if (!event.logo.isEmpty()) row.put("logo_url", event.logo);
			rows.put(row);
		}
		return rows.length() == 0 ? "NONE" : new JSONObject().put("events", rows).toString();
	}

	/** Great-circle distance. */
	static double metres(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String describe(Event event)
	{
		SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = event.start > 0 ? format.format(new Date(event.start * 1000)) : "";
		return date.isEmpty() || event.venue.isEmpty() ? date + event.venue : date + ", " + event.venue;
	}

	/**
	 * "get_polygons": the events the user joined, newest first, one a line:
	 * id~name~description~start (epoch s)~venue~starred (1 for the one it is in).
	 */
	Object pastEvents(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		List<Event> list = new ArrayList<>();
		for (Event event : events.values()) {
			if (event.joined.contains(conn.user.id)) list.add(event);
		}
		list.sort((a, b) -> Long.compare(b.start, a.start));
		StringBuilder lines = new StringBuilder();
		for (Event event : list) {
			lines.append(StandInServer.line(event.id, event.name, event.info, event.start, event.venue,
					current.get(conn.user.id) == event ? 1 : 0)).append('\n');
		}
		return lines.toString();
	}

	/**
	 * "get_event_info": the info page of the user's event as JSON.
	 */
	Object info(Connection conn, Request request) throws JSONException
	{
		Event event = conn.user == null ? null : current.get(conn.user.id);
		if (event == null) return "NACK";
		return event.infoJson().toString();
	}

	/**
	 * "create_event?start=<epoch s>&duration=<hours>[&lat=&lng=&radius=<m>]": an event made on
	 * the phone, named after its creator, with a new code that invites carry (flag 0x40); replies
	 * "ACK~<code>" (the creator then joins it by that code).
	 */
	Object create(Connection conn, Request request)
	{
		long start = request.getLong("start", 0);
		long hours = request.getLong("duration", 0);
		if (conn.user == null || start <= 0 || hours <= 0) return "NACK";
		Event event = add(newCode(), conn.user.nickname + "'s event");
		event.start = start;
		event.end = start + hours * 3600;
		if (request.get("lat") != null && request.get("lng") != null) {
			event.lat = Double.valueOf(request.get("lat"));
			event.lng = Double.valueOf(request.get("lng"));
			event.radius = (int) request.getLong("radius", 0);
		}
		event.creatorId = conn.user.id;
		// its people join by the code the creator passes on
		event.flags = 0x40;
		return "ACK~" + event.code;
	}

	String newCode()
	{
		String code;
		do {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				sb.append(CODE_CHARACTERS.charAt(StandInServer.random.nextInt(CODE_CHARACTERS.length())));
			}
			code = sb.toString();
		} while (byCode.containsKey(key(code)));
		return code;
	}

	/**
	 * "import_fb?d=<Graph event JSON>": the event of that Facebook event (made on its first
	 * import: name, dates, place, about); replies its code, NACK for a JSON without id and name.
	 */
	Object importFacebook(Connection conn, Request request) throws JSONException
	{
		JSONObject graph;
		try {
			graph = new JSONObject(request.get("d", ""));
		} catch (JSONException e) {
			return "NACK";
		}
		if (conn.user == null || !graph.has("id") || !graph.has("name")) return "NACK";
		String facebookId = graph.getString("id");
		imported.computeIfAbsent(conn.user.id, id -> new LinkedHashSet<>()).add(facebookId);
		for (Event event : events.values()) {
			if (facebookId.equals(event.facebookId)) return event.code;
		}
		Event event = add(newCode(), graph.getString("name"));
		event.facebookId = facebookId;
		event.creatorId = conn.user.id;
		event.flags = 0x40;
		event.start = graphTime(graph.optString("start_time"));
		event.end = graphTime(graph.optString("end_time"));
		event.info = graph.optString("description");
		JSONObject place = graph.optJSONObject("place");
		if (place != null) {
			event.venue = place.optString("name");
			JSONObject location = place.optJSONObject("location");
			if (location != null && location.has("latitude") && location.has("longitude")) {
				event.lat = location.getDouble("latitude");
				event.lng = location.getDouble("longitude");
				event.address = (location.optString("street") + " " + location.optString("city")).trim();
			}
		}
		return event.code;
	}

	static long graphTime(String time)
	{
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).parse(time).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/**
	 * "get_imported_fb_events": the Facebook event ids the user imported, comma-separated.
	 */
	Object importedFacebook(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		return String.join(",", imported.getOrDefault(conn.user.id, new LinkedHashSet<>()));
	}
}
