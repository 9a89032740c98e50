// Stand-in of the app's server (no original): what the main screen shows over its screens.
// - The upgrade prompt: a client whose version (the "v" of its login? line, e.g. 051) is below the
//   minimum the server holds gets "UPGRADE~Y" after login? (this version may no longer be used),
//   below the recommended one "UPGRADE~N" (a newer one is available). Tests set both.
// - Event splash pages: an event's page goes out as "SPLASH~<event id>~<url>" after its event
//   block, until the user's client tells it was seen (ack_event?id=<event id>).
// - Matches: like(a, b) records that a likes b; once both like each other, each gets the other as
//   a contact (ADD_CONTACT) and "NOTIFY_MATCH~Y~<id>~<time s>~<job title>~<colour>~<nickname>".
package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MainScreenCommands
{
	final StandInServer server;
	String minimumVersion;
	String recommendedVersion;
	/** The splash page of each event, by event id. */
	final Map<Long, String> splashPages = new HashMap<>();
	/** "<user id>/<event id>" of the splash pages seen. */
	final Set<String> seen = new HashSet<>();
	/** "<user id>/<user id>" of who likes whom. */
	final Set<String> likes = new HashSet<>();

	MainScreenCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("ack_event", (conn, request) -> {
			if (conn.user == null) return "NACK";
			seen.add(conn.user.id + "/" + request.getLong("id", 0));
			return "ACK";
		});
		server.loginPushes.add(this::pushUpgrade);
		server.events().onJoin(this::pushSplash);
	}

	// ---- the API for tests and other areas ----

	/** Clients below minimum must upgrade, below recommended may; null for no bound. */
	public void versions(String minimum, String recommended)
	{
		synchronized (server) {
			minimumVersion = minimum;
			recommendedVersion = recommended;
		}
	}

	/** Sets the event's splash page (null for none). */
	public void splash(Event event, String url)
	{
		synchronized (server) {
			splashPages.put(event.id, url);
		}
	}

	/** Whether the user's client told that it showed the event's splash page. */
	public boolean splashSeen(User user, Event event)
	{
		synchronized (server) {
			return seen.contains(user.id + "/" + event.id);
		}
	}

	/** The user likes the other one; when the other likes the user too, both are told of the match. */
	public void like(User user, User other)
	{
		synchronized (server) {
			likes.add(user.id + "/" + other.id);
			if (likes.contains(other.id + "/" + user.id)) {
				pushMatch(user, other);
				pushMatch(other, user);
			}
		}
	}

	// ---- pushes ----

	/** To the connection that just signed in (the newest one), when its version is outdated. */
	void pushUpgrade(User user)
	{
		Connection conn = user.connections.get(user.connections.size() - 1);
		if (below(conn.version, minimumVersion)) {
			server.notice(conn, "UPGRADE", "Y");
		} else if (below(conn.version, recommendedVersion)) {
			server.notice(conn, "UPGRADE", "N");
		}
	}

	static boolean below(String version, String bound)
	{
		return version != null && bound != null && Integer.parseInt(version) < Integer.parseInt(bound);
	}

	void pushSplash(User user, Event event)
	{
		String url = splashPages.get(event.id);
		if (url != null && !seen.contains(user.id + "/" + event.id)) {
			server.pushOnce(user, "SPLASH", event.id, url);
		}
	}

	void pushMatch(User user, User other)
	{
		server.push(user, contact(other));
		server.push(user, "NOTIFY_MATCH", "Y", other.id, System.currentTimeMillis() / 1000, other.jobTitle, "", other.nickname);
	}

	/**
	 * The ADD_CONTACT fields NotifHandler reads (31): 2 id, 3 nickname, 5 avatar, 9 favorite,
	 * 13 kind (the state flags), 14 job title, 15 affiliations "id:title|...", 16 interests "id:name|...", 18 rank,
	 * 19 available, 20 tell the lists, 21 placeholder replaced, 22 featured, 23 headline, 24 status,
	 * 25 avatar key, 26 hometown, 27 visited, 28/29 boost, 30 level.
	 */
	static Object[] contact(User user)
	{
		StringBuilder affiliations = new StringBuilder();
		for (User.Affiliation affiliation : user.affiliations) {
			if (affiliations.length() > 0) affiliations.append('|');
			affiliations.append(affiliation.badgeId).append(':').append(affiliation.title);
		}
		StringBuilder interests = new StringBuilder();
		for (Map.Entry<String, String> interest : user.interests.entrySet()) {
			if (interests.length() > 0) interests.append('|');
			interests.append(interest.getKey()).append(':').append(interest.getValue());
		}
		return new Object[] {"ADD_CONTACT", "", user.id, user.nickname, "", user.avatar, "", "", "", "N", "", "", "", user.stateFlags,
				user.jobTitle, affiliations, interests, "", 0, "Y", "Y", "N", "N", user.jobTitle, user.aboutMe,
				user.avatar, user.hometown, "N", 0, 0, 0};
	}
}
