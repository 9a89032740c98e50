// Stand-in of the app's server (no original): the venue content of each event (Venue) and its
// commands.
// - Exhibitors: get_exhibitors, get_exhibitor?id=, favorite?k=exhibitor&id=&v=, rate?k=exhibitor&id=&r=
//   (other kinds go on to AgendaCommands). Joining pushes EXHIBITORS_COUNT~n~list for each list
//   (the client then loads get_exhibitors).
// - Sponsors: joining pushes SPONSOR~id~name~logo~website~score~Y(in the logo cycle)~group name~
//   colour~text colour~rank~group~Y(starred by the user)~info for each, then SPONSOR_CAT~group~name~
//   text colour~colour; get_sponsor?id= (contact, links), favorite?k=sponsor&id=&v=.
// - Maps: joining pushes MAP~{id, title, url, width, height, rooms:[{name, left, top, right, bottom}],
//   pos} for each floorplan (the image from the media store's HTTP side); map_click?id= counts a
//   visit; get_room?name= replies {tz, sessions:[{id, title, start_date, end_date}]} of the agenda's
//   sessions in that room, or {exhibitor:{id, name}} of the exhibitor standing there.
// - Documents: joining pushes FILE~id~url~~title~description~~Y(web link)~~tags for each;
//   file_click?id= counts an opening (other ids go on to AgendaCommands' session files).
// - Leaderboard: get_leaderboard replies {gamification, rows:[{nickname, jobTitle, avatar, points,
//   id}]} of the event's attendees with points, most first; redeem_points?code= replies
//   ACK~cost~message (the points go down), INSUFFICIENT_POINTS~missing, or NACK for an unknown code.
// - Banners: joining pushes BANNER~id~image url~link~pos~seconds for each; banner_click?id= counts.
// - Buzz: joining pushes TWITTER_KEYWORD~keywords; get_tweets?since= replies {items:[{id, text, name,
//   screen_name, avatar_url, created, url}]} newer than since, newest first; tweet?t=&r=&s= posts as
//   the user's linked Twitter account ("TW") and pushes BUZZ_ITEM~TW~text~name~screen name~avatar~
//   created~~url to the event's attendees; unsubscribe_buzz.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VenueCommands
{
	final StandInServer server;
	/** The venue of each event, by event id. */
	final Map<Long, Venue> venues = new HashMap<>();

	VenueCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_exhibitors", this::exhibitors);
		server.handle("get_exhibitor", this::exhibitor);
		server.handle("get_sponsor", this::sponsor);
		server.handle("map_click", (conn, request) -> {
			Venue venue = venue(conn);
			Venue.Floorplan floorplan = venue == null ? null : venue.floorplans.get((int) request.getLong("id", 0));
			if (floorplan == null) return "NACK";
			floorplan.visits++;
			return "ACK";
		});
		server.handle("get_room", this::room);
		server.handle("get_leaderboard", this::leaderboard);
		server.handle("get_tweets", this::tweets);
		server.handle("tweet", this::tweet);
		server.handle("unsubscribe_buzz", (conn, request) -> "ACK");
		server.handle("banner_click", (conn, request) -> {
			Venue venue = venue(conn);
			Venue.Banner banner = venue == null ? null : venue.banners.get((int) request.getLong("id", 0));
			if (banner == null) return "NACK";
			banner.clicks++;
			return "ACK";
		});
		server.handle("redeem_points", this::redeem);
		StandInServer.Command fileClick = server.commands.get("file_click");
		server.handle("file_click", (conn, request) -> {
			Venue venue = venue(conn);
			for (Agenda.File file : venue == null ? java.util.List.<Agenda.File>of() : venue.documents) {
				if (file.id == request.getLong("id", 0)) {
					file.clicks++;
					return "ACK";
				}
			}
			return fileClick.handle(conn, request);
		});
		StandInServer.Command favorite = server.commands.get("favorite");
		server.handle("favorite", (conn, request) -> star(conn, request, favorite));
		StandInServer.Command rate = server.commands.get("rate");
		server.handle("rate", (conn, request) -> rate(conn, request, rate));
		server.events().onJoin(this::pushVenue);
		server.people().titles("exhibitor-", id -> {
			for (Venue venue : venues.values()) {
				Venue.Exhibitor exhibitor = venue.exhibitors.get(Integer.valueOf(id));
				if (exhibitor != null) return exhibitor.name;
			}
			return "";
		});
	}

	// ---- the API for seeding ----

	/** The venue content of the event (made empty on first use). */
	public Venue of(Event event)
	{
		synchronized (server) {
			return venues.computeIfAbsent(event.id, id -> new Venue());
		}
	}

	// ---- commands ----

	Venue venue(Connection conn)
	{
		Event event = conn.user == null ? null : server.events().current(conn.user);
		return event == null ? null : venues.get(event.id);
	}

	/** On joining: EXHIBITORS_COUNT~n~list for each exhibitor list. */
	void pushVenue(User user, Event event)
	{
		Venue venue = venues.get(event.id);
		if (venue == null) return;
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Venue.Exhibitor exhibitor : venue.exhibitors.values()) {
			counts.merge(exhibitor.listId, 1, Integer::sum);
		}
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			server.push(user, "EXHIBITORS_COUNT", count.getValue(), count.getKey());
		}
		for (Venue.Sponsor sponsor : venue.sponsors.values()) {
			Venue.Group group = venue.groups.get(sponsor.group);
			server.push(user, "SPONSOR", sponsor.id, sponsor.name, sponsor.logo, sponsor.website, sponsor.score,
					sponsor.inCycle ? "Y" : "N", group.name, group.color, group.textColor, sponsor.rank, group.id,
					sponsor.stars.contains(user.id) ? "Y" : "N", sponsor.info);
		}
		for (Venue.Group group : venue.groups.values()) {
			server.push(user, "SPONSOR_CAT", group.id, group.name, group.textColor, group.color);
		}
		if (!venue.twitterKeywords.isEmpty()) server.push(user, "TWITTER_KEYWORD", venue.twitterKeywords);
		for (Venue.Banner banner : venue.banners.values()) {
			server.push(user, "BANNER", banner.id, photoUrl(banner.image), banner.link, banner.pos, banner.seconds);
		}
		for (Agenda.File file : venue.documents) {
			server.push(user, "FILE", file.id, file.url, "", file.title, file.description, "", file.website ? "Y" : "N", "", file.tags);
		}
		try {
			for (Venue.Floorplan floorplan : venue.floorplans.values()) {
				JSONArray rooms = new JSONArray();
				for (Map.Entry<String, int[]> room : floorplan.rooms.entrySet()) {
					int[] box = room.getValue();
					rooms.put(new JSONObject().put("name", room.getKey()).put("left", box[0]).put("top", box[1])
							.put("right", box[2]).put("bottom", box[3]));
				}
				server.push(user, "MAP", new JSONObject().put("id", floorplan.id).put("title", floorplan.title)
						.put("url", photoUrl(floorplan.image))
						.put("width", floorplan.width).put("height", floorplan.height).put("rooms", rooms)
						.put("pos", floorplan.pos).toString());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "get_exhibitors": {exhibitors:[{id, name, category, favorite, logo_url, list_id}]}. */
	Object exhibitors(Connection conn, Request request) throws JSONException
	{
		Venue venue = venue(conn);
		JSONArray list = new JSONArray();
		if (venue != null) {
			for (Venue.Exhibitor exhibitor : venue.exhibitors.values()) {
				list.put(new JSONObject().put("id", exhibitor.id).put("name", exhibitor.name)
						.put("category", exhibitor.category).put("favorite", exhibitor.stars.contains(conn.user.id))
						.put("logo_url", exhibitor.logo).put("list_id", exhibitor.listId));
			}
		}
		return new JSONObject().put("exhibitors", list).toString();
	}

	/**
	 * "get_exhibitor?id=": {email, phone, location, info, website_url, notes, logo_url, the links,
	 * map?, userRating}.
	 */
	Object exhibitor(Connection conn, Request request) throws JSONException
	{
		Venue venue = venue(conn);
		Venue.Exhibitor exhibitor = venue == null ? null : venue.exhibitors.get((int) request.getLong("id", 0));
		if (exhibitor == null) return "NACK";
		PeopleCommands.Note note = server.people().note(conn.user, "exhibitor-" + exhibitor.id);
		JSONObject json = new JSONObject().put("email", exhibitor.email).put("phone", exhibitor.phone)
				.put("location", exhibitor.location).put("info", exhibitor.info)
				.put("website_url", exhibitor.website).put("notes", note == null ? "" : note.contents)
				.put("logo_url", exhibitor.logo);
		for (Map.Entry<String, String> link : exhibitor.links.entrySet()) {
			json.put(link.getKey(), link.getValue());
		}
		for (Venue.Floorplan floorplan : venue.floorplans.values()) {
			int[] box = floorplan.rooms.get(exhibitor.location);
			if (box != null) json.put("map", new JSONObject().put("title", floorplan.title).put("url", photoUrl(floorplan.image))
					.put("width", floorplan.width).put("height", floorplan.height).put("room", new JSONObject().put("name", exhibitor.location)
					.put("left", box[0]).put("top", box[1]).put("right", box[2]).put("bottom", box[3])));
		}
		return json.put("userRating", exhibitor.ratings.getOrDefault(conn.user.id, 0)).toString();
	}

	/**
	 * "get_room?name=": {tz, sessions:[{id, title, start_date, end_date}]} when the agenda has
	 * sessions in the room, else {exhibitor:{id, name}} of the exhibitor there.
	 */
	Object room(Connection conn, Request request) throws JSONException
	{
		String name = request.get("name", "");
		Event event = server.events().current(conn.user);
		Agenda agenda = event == null ? null : server.agenda().agendas.get(event.id);
		JSONArray sessions = new JSONArray();
		for (Agenda.Session session : agenda == null ? java.util.List.<Agenda.Session>of() : agenda.sessions.values()) {
			if (name.equals(session.room)) {
				sessions.put(new JSONObject().put("id", session.id).put("title", session.title)
						.put("start_date", session.start).put("end_date", session.end));
			}
		}
		if (sessions.length() > 0) return new JSONObject().put("tz", "UTC").put("sessions", sessions).toString();
		Venue venue = venue(conn);
		for (Venue.Exhibitor exhibitor : venue == null ? java.util.List.<Venue.Exhibitor>of() : venue.exhibitors.values()) {
			if (name.equals(exhibitor.location)) {
				return new JSONObject().put("exhibitor", new JSONObject().put("id", exhibitor.id).put("name", exhibitor.name)).toString();
			}
		}
		return "NACK";
	}

	/** "get_tweets?since=": the tweets newer than since, newest first. */
	Object tweets(Connection conn, Request request) throws JSONException
	{
		Venue venue = venue(conn);
		JSONArray items = new JSONArray();
		for (int i = venue == null ? -1 : venue.tweets.size() - 1; i >= 0; i--) {
			Venue.Tweet tweet = venue.tweets.get(i);
			if (tweet.id <= request.getLong("since", 0)) continue;
			items.put(new JSONObject().put("id", String.valueOf(tweet.id)).put("text", tweet.text).put("name", tweet.name)
					.put("screen_name", tweet.screenName).put("avatar_url", tweet.avatarUrl)
					.put("created", tweet.created).put("url", tweet.url));
		}
		return new JSONObject().put("items", items).toString();
	}

	/** "tweet?t=&r=&s=": posted as the user's linked Twitter account; NACK without one. */
	Object tweet(Connection conn, Request request)
	{
		Venue venue = venue(conn);
		String screenName = conn.user == null ? null : conn.user.networks.get("TW");
		if (venue == null || screenName == null) return "NACK";
		Venue.Tweet tweet = venue.tweet(request.get("t", ""), conn.user.nickname, screenName);
		Event event = server.events().current(conn.user);
		for (Long id : event.attendees.keySet()) {
			server.push(server.user(id), "BUZZ_ITEM", "TW", tweet.text, tweet.name, tweet.screenName, tweet.avatarUrl,
					tweet.created, "", tweet.url);
		}
		return "ACK";
	}

	/** The HTTP address of a media id of the stand-in's photos. */
	String photoUrl(String mediaId)
	{
		return server.httpUrl() + "/photos/" + mediaId.substring(mediaId.indexOf('-') + 1) + ".jpg";
	}

	/** "get_leaderboard": the attendees with points, most first. */
	Object leaderboard(Connection conn, Request request) throws JSONException
	{
		Venue venue = venue(conn);
		JSONArray rows = new JSONArray();
		if (venue != null) {
			java.util.List<Map.Entry<Long, Integer>> ranked = new java.util.ArrayList<>(venue.points.entrySet());
			ranked.sort((a, b) -> b.getValue() - a.getValue());
			for (Map.Entry<Long, Integer> entry : ranked) {
				User user = server.user(entry.getKey());
				rows.put(new JSONObject().put("nickname", user.nickname).put("jobTitle", user.jobTitle)
						.put("avatar", user.avatar).put("points", entry.getValue()).put("id", user.id));
			}
		}
		return new JSONObject().put("gamification", venue != null && venue.gamification).put("rows", rows).toString();
	}

	/** "redeem_points?code=": the prize's cost off the user's points. */
	Object redeem(Connection conn, Request request)
	{
		Venue venue = venue(conn);
		Venue.Prize prize = venue == null ? null : venue.prizes.get(request.get("code", ""));
		if (prize == null) return "NACK";
		int points = venue.points.getOrDefault(conn.user.id, 0);
		if (points < prize.cost) return "INSUFFICIENT_POINTS~" + (prize.cost - points);
		venue.points.put(conn.user.id, points - prize.cost);
		return StandInServer.line("ACK", prize.cost, prize.message);
	}

	/** "get_sponsor?id=": {email, phone, info, the links}. */
	Object sponsor(Connection conn, Request request) throws JSONException
	{
		Venue venue = venue(conn);
		Venue.Sponsor sponsor = venue == null ? null : venue.sponsors.get((int) request.getLong("id", 0));
		if (sponsor == null) return "NACK";
		JSONObject json = new JSONObject().put("email", sponsor.email).put("phone", sponsor.phone).put("info", sponsor.info);
		for (Map.Entry<String, String> link : sponsor.links.entrySet()) {
			json.put(link.getKey(), link.getValue());
		}
		return json.toString();
	}

	/** "favorite?k=exhibitor|sponsor&id=&v=1|0"; other kinds go to the agenda's handler. */
	Object star(Connection conn, Request request, StandInServer.Command others) throws Exception
	{
		Venue venue = venue(conn);
		String kind = request.get("k", "");
		int id = (int) request.getLong("id", 0);
		if (kind.equals("sponsor")) {
			Venue.Sponsor sponsor = venue == null ? null : venue.sponsors.get(id);
			if (sponsor == null) return "NACK";
			if ("1".equals(request.get("v"))) sponsor.stars.add(conn.user.id);
			else sponsor.stars.remove(conn.user.id);
			return "ACK";
		}
		if (!kind.equals("exhibitor")) return others.handle(conn, request);
		Venue.Exhibitor exhibitor = venue == null ? null : venue.exhibitors.get(id);
		if (exhibitor == null) return "NACK";
		if ("1".equals(request.get("v"))) exhibitor.stars.add(conn.user.id);
		else exhibitor.stars.remove(conn.user.id);
		return "ACK";
	}

	/** "rate?k=exhibitor&id=&r="; other kinds go to the agenda's handler. */
	Object rate(Connection conn, Request request, StandInServer.Command others) throws Exception
	{
		Venue venue = venue(conn);
		if (!request.get("k", "").equals("exhibitor")) return others.handle(conn, request);
		Venue.Exhibitor exhibitor = venue == null ? null : venue.exhibitors.get((int) request.getLong("id", 0));
		if (exhibitor == null) return "NACK";
		exhibitor.ratings.put(conn.user.id, (int) request.getLong("r", 0));
		return "ACK";
	}
}
