// Stand-in of the app's server (no original): the beacons of each event, as the BEACONS push
// carries them (NotifHandler.beacons()): {"beacons":[{id, radius (metres), action, ext_id, and uuid,
// major, minor for an iBeacon or namespace, instance for an Eddystone-UID beacon}]}, the action
// being what the app does when the beacon comes in range: {"message", "title", "url"}, the last two
// optional. A user gets the set of its event after the event block, on joining and at each login;
// setting an event's beacons pushes them to its attendees who are signed in.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventBeacons
{
	/** One beacon of an event. */
	public static final class Beacon
	{
		public final String id;
		public final int radius;
		public final String message;
		public String title;
		public String url;
		public String uuid;
		public int major;
		public int minor;
		public String namespace;
		public String instance;

		public Beacon(String id, int radius, String message)
		{
			this.id = id;
			this.radius = radius;
			this.message = message;
		}

		public Beacon iBeacon(String uuid, int major, int minor)
		{
			this.uuid = uuid;
			this.major = major;
			this.minor = minor;
			return this;
		}

		public Beacon eddystone(String namespace, String instance)
		{
			this.namespace = namespace;
			this.instance = instance;
			return this;
		}

		JSONObject json() throws JSONException
		{
			JSONObject action = new JSONObject().put("message", message).putOpt("title", title).putOpt("url", url);
			JSONObject json = new JSONObject().put("id", id).put("radius", radius).put("action", action).put("ext_id", id);
			if (uuid != null) json.put("uuid", uuid).put("major", major).put("minor", minor);
			if (namespace != null) json.put("namespace", namespace).put("instance", instance);
			return json;
		}
	}

	final StandInServer server;
	final Map<Event, List<Beacon>> beacons = new HashMap<>();

	EventBeacons(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.events().onJoin(this::push);
	}

	/** Replaces the event's beacons and pushes them to its attendees who are signed in. */
	public void set(Event event, Beacon... list)
	{
		synchronized (server) {
			beacons.put(event, Arrays.asList(list));
			for (Long id : event.attendees.keySet()) {
				User user = server.user(id);
				if (user != null && !user.connections.isEmpty()) push(user, event);
			}
		}
	}

	void push(User user, Event event)
	{
		List<Beacon> list = beacons.get(event);
		if (list == null) return;
		JSONArray array = new JSONArray();
		try {
			for (Beacon beacon : list) {
				array.put(beacon.json());
			}
			server.pushOnce(user, "BEACONS", new JSONObject().put("beacons", array).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
