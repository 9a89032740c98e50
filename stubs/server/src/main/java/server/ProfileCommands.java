// Stand-in of the app's server (no original): the own profile (get_profile, job title, about me,
// hometown, avatar, interests, work and education), the linked networks (unlink, and the OAuth code
// exchange of LinkedIn and Xing on the HTTP side) and the user's settings (get_config/set_config).
// The catalogues it searches (places, interests, organizations) are its state: tests and the
// start command add places and organizations, interests and organizations are also made by users.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class ProfileCommands
{
	/** More matches than this and a search answers "ERR~x~<count>". */
	static final int MAX_SUGGESTIONS = 20;
	/** Network short names (as in the app's SocialNetworks) to their flag bits. */
	static final Map<String, Integer> NETWORK_FLAGS = new LinkedHashMap<>();

	static {
		String[] names = {"FB", "LI", "TW", "FS", "IG", "MT", "GP", "XG", "SM"};
		int[] flags = {1, 2, 4, 8, 16, 32, 128, 256, 2048};
		for (int i = 0; i < names.length; i++) NETWORK_FLAGS.put(names[i], flags[i]);
	}

	public static final class Place
	{
		public final String id, name, region, country;

		Place(String id, String name, String region, String country)
		{
			this.id = id;
			this.name = name;
			this.region = region;
			this.country = country;
		}
	}

	public static final class Organization
	{
		public final int id;
		public final String name;
		/** The industry of a company; for a school, the school category. */
		public final String industry;

		Organization(int id, String name, String industry)
		{
			this.id = id;
			this.name = name;
			this.industry = industry;
		}
	}

	final StandInServer server;
	final Map<String, Place> places = new LinkedHashMap<>();
	/** Interest id to name. */
	final Map<String, String> interests = new LinkedHashMap<>();
	final Map<Integer, Organization> organizations = new LinkedHashMap<>();
	/** Each user's settings objects by key ("ms": the master system toggles). */
	final Map<User, Map<String, String>> configs = new HashMap<>();
	/** The category id of schools: a school's industry (AppState.schoolCategoryId). */
	public int schoolCategory = 1;
	int nextInterestId = 1;
	int nextOrganizationId = 1;

	ProfileCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_profile", this::getProfile);
		server.handle("set_jt", this::setJobTitle);
		server.handle("set_about_me", this::setAboutMe);
		server.handle("search_hometown", this::searchHometown);
		server.handle("set_hometown", this::setHometown);
		server.handle("set_avatar", this::setAvatar);
		server.handle("clear_avatar", this::clearAvatar);
		server.handle("set_avatar_zoom_spec", this::setAvatarZoomSpec);
		server.handle("import_avatar", this::importAvatar);
		server.handle("interests_ac", this::searchInterests);
		server.handle("create_interest", this::createInterest);
		server.handle("set_interests", this::setInterests);
		server.handle("affils_ac", this::searchOrganizations);
		server.handle("create_affil", this::createAffiliation);
		server.handle("add_affil", this::addAffiliation);
		server.handle("get_affils", this::getAffiliations);
		server.handle("del_affils", this::deleteAffiliations);
		server.handle("order_affils", this::orderAffiliations);
		server.handle("unlink", this::unlink);
		server.handle("get_config", this::getConfig);
		server.handle("set_config", this::setConfig);
		server.handleHttp("/oauth/linkedin", exchange -> exchangeCode(exchange, "LI"));
		server.handleHttp("/oauth/xing", exchange -> exchangeCode(exchange, "XG"));
	}

	/**
	 * The app settings of the OAuth code exchanges (AppConfig.linkedinExchangeUrl, xingExchangeUrl)
	 * and the server client id Google sign-in asks for (the sign-in stand-in takes any).
	 */
	void addAppProperties(Properties p)
	{
		p.setProperty("app.google.clientId", "standin-server-client");
		p.setProperty("app.linkedin.exchangeUrl", server.httpUrl() + "/oauth/linkedin");
		p.setProperty("app.xing.exchangeUrl", server.httpUrl() + "/oauth/xing");
	}

	// ---- the catalogues, for tests and the start command ----

	public synchronized Place addPlace(String id, String name, String region, String country)
	{
		Place place = new Place(id, name, region, country);
		places.put(id, place);
		return place;
	}

	/** A company (industry: its label) or a school (industry: the school category id). */
	public synchronized Organization addOrganization(String name, String industry)
	{
		Organization organization = new Organization(nextOrganizationId++, name, industry);
		organizations.put(organization.id, organization);
		return organization;
	}

	/** An interest users can pick; returns its id. */
	public synchronized String addInterest(String name)
	{
		for (Map.Entry<String, String> interest : interests.entrySet()) {
			if (interest.getValue().equalsIgnoreCase(name)) return interest.getKey();
		}
		String id = String.valueOf(nextInterestId++);
		interests.put(id, name);
		return id;
	}

	/** The user's settings object of that key, "{}" when never set. */
	public synchronized String config(User user, String key)
	{
		return configs.getOrDefault(user, Map.of()).getOrDefault(key, "{}");
	}

	// ---- profile ----

	/**
	 * "get_profile?id=&full=": the profile as JSON, with the keys ApiClient.ProfileHandler reads.
	 */
	Object getProfile(Connection conn, Request request) throws JSONException
	{
		User user = server.user(request.getLong("id", 0));
		if (conn.user == null || user == null) {
			return "NACK";
		}
		JSONObject json = new JSONObject();
		json.put("id", user.id);
		json.put("nickname", user.nickname);
		json.put("avatar", user.avatar);
		json.put("jobTitle", user.jobTitle);
		json.put("aboutMe", user.aboutMe);
		if (!user.hometown.isEmpty()) {
			json.put("hometown", user.hometown);
		}
		int flags = 0;
		for (String network : user.networks.keySet()) {
			flags |= NETWORK_FLAGS.getOrDefault(network, 0);
		}
		json.put("flags", flags);
		json.put("networks", new JSONObject(user.networks));
		JSONArray interestList = new JSONArray();
		for (Map.Entry<String, String> interest : user.interests.entrySet()) {
			interestList.put(new JSONObject().put("id", interest.getKey()).put("name", interest.getValue()));
		}
		json.put("interests", interestList);
		JSONArray affiliationList = new JSONArray();
		for (User.Affiliation affiliation : user.affiliations) {
			affiliationList.put(new JSONObject().put("id", affiliation.badgeId).put("name", affiliation.title)
					.put("type", affiliation.type).put("caption", affiliation.caption));
		}
		json.put("affiliations", affiliationList);
		return json.toString();
	}

	/** "set_jt?v=": the job title, echoed to the user's sessions (JT). */
	Object setJobTitle(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		conn.user.jobTitle = request.get("v", "");
		server.push(conn.user, "JT", conn.user.jobTitle);
		return "ACK";
	}

	/** "set_about_me?v=": the about-me text, echoed to the user's sessions (ABOUT_ME). */
	Object setAboutMe(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		conn.user.aboutMe = request.get("v", "");
		server.push(conn.user, "ABOUT_ME", conn.user.aboutMe);
		return "ACK";
	}

	/**
	 * "search_hometown?q=": the places whose name starts with the query, one line each
	 * "id~name~name, region, country"; "ERR~x~<count>" when there are too many.
	 */
	synchronized Object searchHometown(Connection conn, Request request)
	{
		String query = request.get("q", "").trim().toLowerCase(Locale.ROOT);
		List<String> lines = new ArrayList<>();
		for (Place place : places.values()) {
			if (place.name.toLowerCase(Locale.ROOT).startsWith(query)) {
				lines.add(StandInServer.line(place.id, place.name, place.name + ", " + place.region + ", " + place.country));
			}
		}
		return lines.size() > MAX_SUGGESTIONS ? "ERR~x~" + lines.size() : String.join("\n", lines);
	}

	/**
	 * "set_hometown?c=<name>&n=<place id>": the hometown; the reply is the profile's tag string
	 * of the place ("city:..|region:..|country:.."), the country last.
	 */
	synchronized Object setHometown(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		String name = request.get("c", "");
		conn.user.hometown = name;
		server.push(conn.user, "HOMETOWN", name);
		Place place = places.get(request.get("n", ""));
		if (place == null) {
			return "city:" + name;
		}
		return "city:" + place.name + "|region:" + place.region + "|country:" + place.country;
	}

	/** "set_avatar?id=<media id>": an avatar uploaded to the media host becomes the user's (AVATAR). */
	Object setAvatar(Connection conn, Request request)
	{
		String id = request.get("id", "");
		if (conn.user == null || server.media().get("avatars", id) == null) {
			return "NACK";
		}
		conn.user.avatar = id;
		server.push(conn.user, "AVATAR", id);
		return "ACK";
	}

	/** "clear_avatar": no avatar any more (NOTIFY_AVATAR with none; an empty AVATAR means "nothing imported"). */
	Object clearAvatar(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		conn.user.avatar = "";
		conn.user.avatarZoomSpec = "";
		server.push(conn.user, "NOTIFY_AVATAR", conn.user.id, "");
		return "ACK";
	}

	/** "set_avatar_zoom_spec?azs=l,t,r,b,w,h": the cover crop of the avatar. */
	Object setAvatarZoomSpec(Connection conn, Request request)
	{
		String spec = request.get("azs", "");
		if (conn.user == null || !spec.matches("-?\\d+(,-?\\d+){5}")) {
			return "NACK";
		}
		conn.user.avatarZoomSpec = spec;
		return "ACK";
	}

	/**
	 * "import_avatar?orig=<network>": the picture of the user's account on that network (kept in
	 * the media store by the owner "<network>:<identity>") becomes the avatar, pushed as AVATAR;
	 * an empty AVATAR when it has none ("nothing imported").
	 */
	Object importAvatar(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		String network = request.get("orig", "");
		String picture = server.media().ownedBy("avatars", network + ":" + conn.user.networks.get(network));
		if (picture != null) {
			conn.user.avatar = server.media().put("avatars", String.valueOf(conn.user.id), server.media().get("avatars", picture));
		}
		server.push(conn.user, "AVATAR", picture == null ? "" : conn.user.avatar);
		return "ACK";
	}

	// ---- interests ----

	/** "interests_ac?qs=": the interests whose name contains the query, lines "name~~id". */
	synchronized Object searchInterests(Connection conn, Request request)
	{
		String query = request.get("qs", "").trim().toLowerCase(Locale.ROOT);
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, String> interest : interests.entrySet()) {
			if (interest.getValue().toLowerCase(Locale.ROOT).contains(query)) {
				lines.add(StandInServer.line(interest.getValue(), "", interest.getKey()));
			}
		}
		return String.join("\n", lines.subList(0, Math.min(lines.size(), MAX_SUGGESTIONS)));
	}

	/** "create_interest?n=": "ACK~<id>" of the interest of that name, made when new. */
	Object createInterest(Connection conn, Request request)
	{
		String name = request.get("n", "").trim();
		if (conn.user == null || name.isEmpty()) return "NACK";
		return "ACK~" + addInterest(name);
	}

	/** "set_interests?ids=1,2": the user's interests, in that order. */
	synchronized Object setInterests(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		conn.user.interests.clear();
		for (String id : request.get("ids", "").split(",")) {
			if (interests.containsKey(id)) {
				conn.user.interests.put(id, interests.get(id));
			}
		}
		return "ACK";
	}

	// ---- work and education ----

	/**
	 * "affils_ac?qs=&c=<category>": the organizations whose name contains the query (with c, the
	 * schools of that category), lines "name~~id~industry"; "ERR~x~<count>" when too many.
	 */
	synchronized Object searchOrganizations(Connection conn, Request request)
	{
		String query = request.get("qs", "").trim().toLowerCase(Locale.ROOT);
		String category = request.get("c", "0");
		List<String> lines = new ArrayList<>();
		for (Organization organization : organizations.values()) {
			if (organization.name.toLowerCase(Locale.ROOT).contains(query)
					&& (category.equals("0") || category.equals(organization.industry))) {
				lines.add(StandInServer.line(organization.name, "", organization.id, organization.industry));
			}
		}
		return lines.size() > MAX_SUGGESTIONS ? "ERR~x~" + lines.size() : String.join("\n", lines);
	}

	/**
	 * "create_affil?n=&c=<industry>&type=&caption=": a new organization, added to the user's
	 * affiliations.
	 */
	Object createAffiliation(Connection conn, Request request)
	{
		String name = request.get("n", "").trim();
		if (conn.user == null || name.isEmpty()) return "NACK";
		Organization organization = addOrganization(name, request.get("c", ""));
		return add(conn.user, organization, (int) request.getLong("type", 0), request.get("caption", ""));
	}

	/** "add_affil?id=&type=&caption=": an organization of the catalogue added to the user's affiliations. */
	synchronized Object addAffiliation(Connection conn, Request request)
	{
		Organization organization = organizations.get((int) request.getLong("id", 0));
		if (conn.user == null || organization == null) return "NACK";
		return add(conn.user, organization, (int) request.getLong("type", 0), request.get("caption", ""));
	}

	synchronized Object add(User user, Organization organization, int type, String caption)
	{
		String id = String.valueOf(organization.id);
		user.affiliations.removeIf(affiliation -> affiliation.badgeId.equals(id));
		user.affiliations.add(new User.Affiliation(id, organization.name, type, caption));
		return "ACK";
	}

	/**
	 * "get_affils?type=": {affils:[{id, name, caption, userAffilId}]} of that type, in the user's
	 * order, with the industries of the catalogue's companies ({id, name}: both the label) and
	 * schoolCategory.
	 */
	synchronized Object getAffiliations(Connection conn, Request request) throws JSONException
	{
		if (conn.user == null) return "NACK";
		int type = (int) request.getLong("type", 0);
		JSONArray list = new JSONArray();
		for (int i = 0; i < conn.user.affiliations.size(); i++) {
			User.Affiliation affiliation = conn.user.affiliations.get(i);
			if (affiliation.type == type) {
				list.put(new JSONObject().put("id", Integer.parseInt(affiliation.badgeId)).put("name", affiliation.title)
						.put("caption", affiliation.caption).put("userAffilId", i + 1));
			}
		}
		JSONArray industries = new JSONArray();
		for (String industry : new LinkedHashSet<>(organizations.values().stream().map(o -> o.industry).toList())) {
			if (!industry.equals(String.valueOf(schoolCategory))) industries.put(new JSONObject().put("id", industry).put("name", industry));
		}
		return new JSONObject().put("affils", list).put("industries", industries).put("schoolCategory", schoolCategory).toString();
	}

	/** "del_affils?ids=": the affiliations with these organization ids are removed. */
	Object deleteAffiliations(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		List<String> ids = List.of(request.get("ids", "").split(","));
		conn.user.affiliations.removeIf(affiliation -> ids.contains(affiliation.badgeId));
		return "ACK";
	}

	/** "order_affils?ids=": these affiliations take their places in the user's list in this order. */
	Object orderAffiliations(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		List<String> ids = List.of(request.get("ids", "").split(","));
		List<User.Affiliation> ordered = new ArrayList<>();
		for (String id : ids) {
			for (User.Affiliation affiliation : conn.user.affiliations) {
				if (affiliation.badgeId.equals(id)) ordered.add(affiliation);
			}
		}
		List<User.Affiliation> list = conn.user.affiliations;
		for (int i = 0, next = 0; i < list.size(); i++) {
			if (ids.contains(list.get(i).badgeId)) list.set(i, ordered.get(next++));
		}
		return "ACK";
	}

	// ---- networks ----

	/** "unlink?o=<network>": the network is no longer linked to the user (nor signs in to it). */
	Object unlink(Connection conn, Request request)
	{
		String network = request.get("o", "");
		if (conn.user == null || !conn.user.networks.containsKey(network)) return "NACK";
		String identity = conn.user.networks.remove(network);
		synchronized (server) {
			server.byNetwork.remove(network + ":" + identity);
		}
		return "ACK";
	}

	/**
	 * The OAuth code exchange of LinkedIn and Xing (POST "code=<code>"): the code stands for the
	 * network identity that signed in on the network's page, so the token is "<network>:<code>".
	 */
	void exchangeCode(HttpExchange exchange, String network) throws IOException
	{
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String code = new Request("x?" + body).get("code", "");
			if (!exchange.getRequestMethod().equals("POST") || code.isEmpty()) {
				MediaStore.reply(exchange, 400, "no code".getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			String json = "{\"access_token\":" + JSONObject.quote(network + ":" + code) + "}";
			MediaStore.reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
		} finally {
			exchange.close();
		}
	}

	// ---- settings ----

	/** "get_config?k=": the user's settings object of that key. */
	Object getConfig(Connection conn, Request request)
	{
		if (conn.user == null) return "NACK";
		return config(conn.user, request.get("k", ""));
	}

	/** "set_config?k=&v=<JSON object>": replaces the user's settings object of that key. */
	synchronized Object setConfig(Connection conn, Request request)
	{
		String value = request.get("v", "");
		if (conn.user == null) return "NACK";
		try {
			new JSONObject(value);
		} catch (JSONException e) {
			return "NACK";
		}
		configs.computeIfAbsent(conn.user, u -> new HashMap<>()).put(request.get("k", ""), value);
		return "ACK";
	}
}
