// Stand-in of the app's server (no original): one event ("polygon") and what the server keeps for
// it: its code, name, dates, place, the settings JSON the client reads (POLY_CODE: menuItems,
// sections' options...), its colour, its info page (get_event_info), its capacity and who joined.
// The event's content (agenda, exhibitors, polls...) is kept by the areas that serve it, beside
// this class or in fields they add here.
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Event
{
	public final long id;
	/** What users type or scan to join; matched without regard to case. */
	public final String code;
	public String name;
	/** Media id or URL of the logo, "" for none (POLY_LOGO). */
	public String logo = "";
	/** Epoch seconds; end 0 = open-ended. */
	public long start;
	public long end;
	/** The place's name, shown in lists. */
	public String venue = "";
	/** Where it is, for nearby search and the info page's map; null when unknown. */
	public Double lat;
	public Double lng;
	/** The event's area in metres around lat/lng (events made on the phone); 0 = the default. */
	public int radius;
	/** 1 app event, 2 Eventbrite, 3 Meetup (nearby rows and POLY_TYPE). */
	public int type = 1;
	/** POLY_FLAGS (0x40: invite texts carry the code, 0x80: people hidden, 0x100: demo). */
	public int flags;
	/** POLY_CAPS. */
	public int caps;
	/** Main colour "RRGGBB" for POLY_CONFIG, "" for the app's own. */
	public String color = "";
	/** The settings JSON pushed as POLY_CODE; without "menuItems" the client shows its default menu. */
	public final JSONObject settings = new JSONObject();

	// the info page (get_event_info)
	/** About text (HTML); the info page exists when this or one of the fields below is set. */
	public String info = "";
	public String dates = "";
	public String address = "";
	public String dressCode = "";
	public String wifiPassword = "";
	/** "facebook_url", "twitter_url", "linkedin_url", "snapchat_url", "instagram_url", "youtube_url". */
	public final Map<String, String> links = new LinkedHashMap<>();

	/** Most attendees at once; 0 = no limit. */
	public int capacity;
	/** The users in the event now, and whether each joined hidden. */
	public final Map<Long, Boolean> attendees = new LinkedHashMap<>();
	/** Everyone who ever joined (their past events). */
	public final Set<Long> joined = new LinkedHashSet<>();
	/** Who made it on the phone or imported it, 0 for none. */
	public long creatorId;
	/** The Facebook event it was imported from, null for none. */
	public String facebookId;
	/** incr_event_stat counters. */
	public final Map<String, Integer> stats = new LinkedHashMap<>();
	/** The posts of its wall, oldest first (WallCommands). */
	public final List<WallCommands.Post> wall = new ArrayList<>();

	Event(long id, String code, String name)
	{
		this.id = id;
		this.code = code;
		this.name = name;
	}

	public boolean hasInfo()
	{
		return !info.isEmpty() || !address.isEmpty() || !dressCode.isEmpty() || !wifiPassword.isEmpty()
				|| !links.isEmpty() || lat != null;
	}

	public boolean isFull()
	{
		return capacity > 0 && attendees.size() >= capacity;
	}

	/** Sets one settings key (a JSON value or text), for seeding. */
	public Event setting(String key, Object value)
	{
		try {
			settings.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	/** The users who joined visibly. */
	public Set<Long> visibleAttendees()
	{
		Set<Long> ids = new LinkedHashSet<>();
		for (Map.Entry<Long, Boolean> entry : attendees.entrySet()) {
			if (!entry.getValue()) ids.add(entry.getKey());
		}
		return ids;
	}

	/** The get_event_info reply. */
	JSONObject infoJson() throws JSONException
	{
		JSONObject json = new JSONObject().put("info", info);
		if (!dates.isEmpty()) json.put("dates", dates);
		if (!address.isEmpty()) json.put("address", address);
		if (lat != null && lng != null) json.put("latlong", lat + ";" + lng);
		for (Map.Entry<String, String> link : links.entrySet()) {
			json.put(link.getKey(), link.getValue());
		}
		if (!dressCode.isEmpty()) json.put("dressCode", dressCode);
		if (!wifiPassword.isEmpty()) json.put("wifiPassword", wifiPassword);
		return json;
	}
}
