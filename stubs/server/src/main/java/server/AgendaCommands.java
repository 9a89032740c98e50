// Stand-in of the app's server (no original): the agenda of each event (Agenda) and its commands.
// - get_schedule, get_session?id=, session_click?id=, get_session_followers?id= (who starred it),
//   get_speakers, get_speaker?id=, file_click?id=.
// - favorite?k=session|speaker&id=&v=1|0 (stars; a session's star changes its interested count,
//   pushed as SESSION_ATTENDEES_DELTA), rate?k=session|speaker&id=&r=, register_session?id= /
//   unregister_session?id= (seats up to the session's maximum).
// - Questions: ask?id=&q=&anon= (the reply is the question's id, or "0" when it waits for a
//   moderator: PeopleCommands' moderators of the event), like_question / unlike_question,
//   approve_question, delete_question?id=; the event's attendees get NEW_QUESTION,
//   QUESTION_COUNTS and DEL_QUESTION (questions waiting for approval only its moderators).
// - The SMW master system (Social Media Week, outside the server): its accounts with their
//   favourite sessions (smwAccount(...)); smw_connect?i=&p= checks a pair, link?o=SM&t=&s= links
//   it, smw_sync stars the account's favourites and replies their ids "id1,id2,".
// Joining an event with sessions pushes SCHEDULE_AVAILABLE~Y, and SPEAKERS_COUNT for each
// speaker list (the client then loads get_schedule and get_speakers).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AgendaCommands
{
	/** An account of the SMW master system and the sessions it has as favourites. */
	static final class SmwAccount
	{
		final String password;
		final Set<Integer> favourites = new LinkedHashSet<>();

		SmwAccount(String password)
		{
			this.password = password;
		}
	}

	final StandInServer server;
	/** The agenda of each event, by event id. */
	final Map<Long, Agenda> agendas = new HashMap<>();
	final Map<String, SmwAccount> smw = new HashMap<>();

	AgendaCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_schedule", this::schedule);
		server.handle("get_session", this::details);
		server.handle("session_click", (conn, request) -> {
			Agenda.Session session = session(conn, request);
			if (session == null) return "NACK";
			session.views++;
			return "ACK";
		});
		server.handle("get_session_followers", (conn, request) -> {
			Agenda.Session session = session(conn, request);
			if (session == null) return "NACK";
			return new JSONObject().put("users", new JSONArray(session.stars)).toString();
		});
		server.handle("favorite", this::favorite);
		server.handle("rate", this::rate);
		server.handle("register_session", (conn, request) -> register(conn, request, true));
		server.handle("unregister_session", (conn, request) -> register(conn, request, false));
		server.handle("ask", this::ask);
		server.handle("like_question", (conn, request) -> vote(conn, request, true));
		server.handle("unlike_question", (conn, request) -> vote(conn, request, false));
		server.handle("approve_question", this::approve);
		server.handle("delete_question", this::deleteQuestion);
		server.handle("get_speakers", this::speakers);
		server.handle("get_speaker", this::speaker);
		server.handle("file_click", (conn, request) -> {
			Agenda agenda = agenda(conn);
			Agenda.File file = agenda == null ? null : agenda.file((int) request.getLong("id", 0));
			if (file == null) return "NACK";
			file.clicks++;
			return "ACK";
		});
		server.handle("smw_connect", (conn, request) -> smwAccount(request) != null ? "ACK" : "NACK");
		StandInServer.Command link = server.commands.get("link");
		server.handle("link", (conn, request) -> "SM".equals(request.get("o")) ? linkSmw(conn, request) : link.handle(conn, request));
		server.handle("smw_sync", this::smwSync);
		server.events().onJoin(this::pushAgenda);
		server.people().titles("session-", id -> {
			for (Agenda agenda : agendas.values()) {
				Agenda.Session session = agenda.sessions.get(Integer.valueOf(id));
				if (session != null) return session.title;
			}
			return "";
		});
		server.people().titles("speaker-", id -> {
			for (Agenda agenda : agendas.values()) {
				Agenda.Speaker speaker = agenda.speakers.get(Integer.valueOf(id));
				if (speaker != null) return speaker.firstName + " " + speaker.lastName;
			}
			return "";
		});
	}

	// ---- the API for seeding ----

	/** The agenda of the event (made empty on first use). */
	public Agenda of(Event event)
	{
		synchronized (server) {
			return agendas.computeIfAbsent(event.id, id -> new Agenda());
		}
	}

	/** Adds an account of the SMW master system with these favourite sessions. */
	public void smwAccount(String identifier, String password, Agenda.Session... favourites)
	{
		synchronized (server) {
			SmwAccount account = new SmwAccount(password);
			for (Agenda.Session session : favourites) {
				account.favourites.add(session.id);
			}
			smw.put(identifier, account);
		}
	}

	// ---- commands ----

	Agenda agenda(Connection conn)
	{
		Event event = conn.user == null ? null : server.events().current(conn.user);
		return event == null ? null : agendas.get(event.id);
	}

	/** The session of the request's id in the user's event, or null. */
	Agenda.Session session(Connection conn, Request request)
	{
		Agenda agenda = agenda(conn);
		return agenda == null ? null : agenda.sessions.get((int) request.getLong("id", 0));
	}

	/**
	 * "get_schedule": {tz, registration, categories:[{id, name, color, text_color}], sessions:[{id,
	 * title, start, end, location, video_url?, categories?, speakers, favorite, registered}]}.
	 */
	Object schedule(Connection conn, Request request) throws JSONException
	{
		Agenda agenda = agenda(conn);
		if (agenda == null) return "NACK";
		JSONArray categories = new JSONArray();
		for (Agenda.Track track : agenda.tracks.values()) {
			categories.put(new JSONObject().put("id", track.id).put("name", track.name)
					.put("color", track.color).put("text_color", track.textColor));
		}
		JSONArray sessions = new JSONArray();
		for (Agenda.Session session : agenda.sessions.values()) {
			JSONObject json = new JSONObject().put("id", session.id).put("title", session.title)
					.put("start", session.start).put("end", session.end).put("location", session.room);
			if (!session.videoUrl.isEmpty()) json.put("video_url", session.videoUrl);
			if (!session.tracks.isEmpty()) {
				JSONArray ids = new JSONArray();
				for (Agenda.Track track : session.tracks) ids.put(track.id);
				json.put("categories", ids);
			}
			json.put("speakers", speakers(conn.user, session));
			json.put("favorite", session.stars.contains(conn.user.id));
			json.put("registered", session.registered.contains(conn.user.id));
			sessions.put(json);
		}
		return new JSONObject().put("tz", agenda.timeZone).put("registration", agenda.registration)
				.put("categories", categories).put("sessions", sessions).toString();
	}

	JSONArray speakers(User user, Agenda.Session session) throws JSONException
	{
		JSONArray list = new JSONArray();
		for (Agenda.Speaker speaker : session.speakers) {
			list.put(new JSONObject().put("id", speaker.id).put("first_name", speaker.firstName)
					.put("last_name", speaker.lastName).put("job_title", speaker.jobTitle)
					.put("company", speaker.company).put("photo_url", speaker.photoUrl)
					.put("favorite", speaker.stars.contains(user.id)));
		}
		return list;
	}

	/**
	 * "get_session?id=": the details as Session.parseDetails reads them, for this user: its note,
	 * rating and registration, the questions it may see, the interested count.
	 */
	Object details(Connection conn, Request request) throws JSONException
	{
		Agenda.Session session = session(conn, request);
		if (session == null) return "NACK";
		User user = conn.user;
		PeopleCommands.Note note = server.people().note(user, "session-" + session.id);
		JSONObject json = new JSONObject().put("descr", session.description)
				.put("twitter_hashtag", session.hashtag).put("lat_long", "").put("video_url", session.videoUrl)
				.put("rta_url", session.registerUrl).put("format", session.format)
				.put("notes", note == null ? "" : note.contents)
				.put("userRating", session.ratings.getOrDefault(user.id, 0))
				.put("questions_allowed", session.questionsAllowed)
				.put("questions_anonymous", session.questionsAnonymous);
		if (session.maxRegistrations > 0) {
			json.put("max_regs", session.maxRegistrations).put("registered", session.registered.contains(user.id));
		}
		json.put("attendees", session.stars.size());
		json.put("speakers", speakers(user, session));
		JSONArray files = new JSONArray();
		for (Agenda.File file : session.files) {
			files.put(new JSONObject().put("id", file.id).put("title", file.title).put("descr", file.description)
					.put("url", file.url).put("website", file.website).put("tags", file.tags));
		}
		json.put("files", files);
		JSONArray questions = new JSONArray();
		boolean moderator = moderator(user);
		for (Agenda.Question question : session.questions) {
			if (!question.approved && !moderator) continue;
			User author = server.user(question.authorId);
			questions.put(new JSONObject().put("id", question.id).put("text", question.text)
					.put("pos_count", question.voters.size())
					.put("user_vote", question.voters.contains(user.id) ? "+" : "")
					.put("owner", new JSONObject().put("id", author == null ? 0 : author.id)
							.put("nickname", author == null ? "" : author.nickname)
							.put("avatar", author == null ? "" : author.avatar))
					.put("approved", question.approved));
		}
		json.put("questions", questions);
		// polls and surveys of sessions are the polls area's
		return json.put("polls", new JSONArray()).put("surveys", new JSONArray()).toString();
	}

	/** "favorite?k=session|speaker&id=&v=1|0": the user's star. */
	Object favorite(Connection conn, Request request)
	{
		Agenda agenda = agenda(conn);
		if (agenda == null) return "NACK";
		boolean on = "1".equals(request.get("v"));
		int id = (int) request.getLong("id", 0);
		String kind = request.get("k", "");
		if (kind.equals("speaker") && agenda.speakers.containsKey(id)) {
			Set<Long> stars = agenda.speakers.get(id).stars;
			if (on) stars.add(conn.user.id);
			else stars.remove(conn.user.id);
			return "ACK";
		}
		Agenda.Session session = agenda.sessions.get(id);
		if (!kind.equals("session") || session == null) return "NACK";
		if (on ? session.stars.add(conn.user.id) : session.stars.remove(conn.user.id)) {
			toAttendees(conn.user, "SESSION_ATTENDEES_DELTA", session.id, on ? 1 : -1);
		}
		return "ACK";
	}

	/** "rate?k=session|speaker&id=&r=": the user's rating (stars). */
	Object rate(Connection conn, Request request)
	{
		Agenda agenda = agenda(conn);
		if (agenda == null) return "NACK";
		int id = (int) request.getLong("id", 0);
		int rating = (int) request.getLong("r", 0);
		String kind = request.get("k", "");
		if (kind.equals("session") && agenda.sessions.containsKey(id)) {
			agenda.sessions.get(id).ratings.put(conn.user.id, rating);
		} else if (kind.equals("speaker") && agenda.speakers.containsKey(id)) {
			agenda.speakers.get(id).ratings.put(conn.user.id, rating);
		} else {
			return "NACK";
		}
		return "ACK";
	}

	/**
	 * "register_session?id=": ACK while seats are left (or already registered), FULL when not;
	 * "unregister_session?id=": ACK.
	 */
	Object register(Connection conn, Request request, boolean register)
	{
		Agenda.Session session = session(conn, request);
		if (session == null || session.maxRegistrations <= 0) return "NACK";
		if (!register) {
			session.registered.remove(conn.user.id);
		} else if (!session.registered.contains(conn.user.id)) {
			if (session.registered.size() >= session.maxRegistrations) return "FULL";
			session.registered.add(conn.user.id);
		}
		return "ACK";
	}

	boolean moderator(User user)
	{
		Event event = server.events().current(user);
		return event != null && PeopleCommands.of(server.people().moderators, event.id).contains(user.id);
	}

	/**
	 * "ask?id=&q=&anon=1|0": a question in the session; anonymous only where the session allows
	 * it. The reply is its id, or "0" when it waits for a moderator's approval.
	 */
	Object ask(Connection conn, Request request)
	{
		Agenda.Session session = session(conn, request);
		String text = request.get("q", "").trim();
		if (session == null || !session.questionsAllowed || text.isEmpty()) return "NACK";
		Agenda.Question question = ask(conn.user, session, text, "1".equals(request.get("anon")));
		return question.approved ? String.valueOf(question.id) : "0";
	}

	/** The user asks in the session of its event, as ask? does. */
	public Agenda.Question ask(User user, Agenda.Session session, String text, boolean anonymous)
	{
		synchronized (server) {
			anonymous &= session.questionsAnonymous;
			Agenda.Question question = new Agenda.Question(Agenda.nextId++, session, text, anonymous ? 0 : user.id);
			question.approved = !session.moderated || moderator(user);
			session.questions.add(question);
			pushQuestion(user, question);
			return question;
		}
	}

	/** NEW_QUESTION to the attendees, or to the moderators while it waits for approval. */
	void pushQuestion(User user, Agenda.Question question)
	{
		User author = server.user(question.authorId);
		Event event = server.events().current(user);
		for (long id : event.attendees.keySet()) {
			User other = server.user(id);
			if (other == null || !(question.approved || moderator(other))) continue;
			server.push(other, "NEW_QUESTION", event.id, question.session.id, question.id, question.text,
					author == null ? 0 : author.id, author == null ? "" : author.nickname,
					author == null ? "" : author.avatar, question.approved ? "Y" : "N");
		}
	}

	/** A push to every attendee of the user's event. */
	void toAttendees(User user, Object... fields)
	{
		Event event = server.events().current(user);
		for (long id : event.attendees.keySet()) {
			User other = server.user(id);
			if (other != null) server.push(other, fields);
		}
	}

	Agenda.Question question(Connection conn, Request request)
	{
		Agenda agenda = agenda(conn);
		return agenda == null ? null : agenda.question((int) request.getLong("id", 0));
	}

	/** "like_question?id=" / "unlike_question?id=": the user's vote; QUESTION_COUNTS to all. */
	Object vote(Connection conn, Request request, boolean up)
	{
		Agenda.Question question = question(conn, request);
		if (question == null || !question.approved) return "NACK";
		vote(conn.user, question, up);
		return "ACK";
	}

	/** The user votes for the question (or takes its vote back), as like_question? does. */
	public void vote(User user, Agenda.Question question, boolean up)
	{
		synchronized (server) {
			if (up ? question.voters.add(user.id) : question.voters.remove(user.id)) {
				toAttendees(user, "QUESTION_COUNTS", server.events().current(user).id,
						question.session.id, question.id, question.voters.size());
			}
		}
	}

	/** "approve_question?id=": by a moderator; the question then shows to all. */
	Object approve(Connection conn, Request request)
	{
		Agenda.Question question = question(conn, request);
		if (question == null || !moderator(conn.user)) return "NACK";
		question.approved = true;
		pushQuestion(conn.user, question);
		return "ACK";
	}

	/** "delete_question?id=": by a moderator or its author; DEL_QUESTION to all. */
	Object deleteQuestion(Connection conn, Request request)
	{
		Agenda.Question question = question(conn, request);
		if (question == null || !(moderator(conn.user) || question.authorId == conn.user.id)) return "NACK";
		question.session.questions.remove(question);
		toAttendees(conn.user, "DEL_QUESTION", question.session.id, question.id);
		return "ACK";
	}

	/** "get_speakers": {speakers:[{id, first_name, last_name, job_title, company, photo_url, favorite, pos, list_id}]}. */
	Object speakers(Connection conn, Request request) throws JSONException
	{
		Agenda agenda = agenda(conn);
		if (agenda == null) return "NACK";
		JSONArray list = new JSONArray();
		for (Agenda.Speaker speaker : agenda.speakers.values()) {
			list.put(new JSONObject().put("id", speaker.id).put("first_name", speaker.firstName)
					.put("last_name", speaker.lastName).put("job_title", speaker.jobTitle)
					.put("company", speaker.company).put("photo_url", speaker.photoUrl)
					.put("favorite", speaker.stars.contains(conn.user.id)).put("pos", speaker.pos)
					.put("list_id", speaker.listId));
		}
		return new JSONObject().put("speakers", list).toString();
	}

	/**
	 * "get_speaker?id=": the profile as Speaker.loadProfile reads it, with this user's rating and
	 * note, and the speaker's sessions.
	 */
	Object speaker(Connection conn, Request request) throws JSONException
	{
		Agenda agenda = agenda(conn);
		Agenda.Speaker speaker = agenda == null ? null : agenda.speakers.get((int) request.getLong("id", 0));
		if (speaker == null) return "NACK";
		PeopleCommands.Note note = server.people().note(conn.user, "speaker-" + speaker.id);
		JSONArray sessions = new JSONArray();
		for (Agenda.Session session : agenda.sessions.values()) {
			if (!session.speakers.contains(speaker)) continue;
			sessions.put(new JSONObject().put("id", session.id).put("start", session.start).put("end", session.end)
					.put("title", session.title).put("location", session.room)
					.put("favorite", session.stars.contains(conn.user.id)));
		}
		return new JSONObject().put("twitter", speaker.twitter).put("linkedin", speaker.linkedin)
				.put("facebook", speaker.facebook).put("instagram", speaker.instagram)
				.put("youtube", speaker.youtube).put("snapchat", speaker.snapchat).put("info", speaker.info)
				.put("userRating", speaker.ratings.getOrDefault(conn.user.id, 0))
				.put("notes", note == null ? "" : note.contents).put("tz", agenda.timeZone)
				.put("sessions", sessions).toString();
	}

	// ---- SMW ----

	SmwAccount smwAccount(Request request)
	{
		SmwAccount account = smw.get(request.get("i", ""));
		return account != null && account.password.equals(request.get("p")) ? account : null;
	}

	/** "link?o=SM&t=<identifier>&s=<password>": links the SMW account whose pair this is. */
	Object linkSmw(Connection conn, Request request)
	{
		String identifier = request.get("t", "");
		SmwAccount account = smw.get(identifier);
		if (conn.user == null || account == null || !account.password.equals(request.get("s"))) return "NACK";
		User owner = server.networkAccount("SM", identifier);
		if (owner != null && owner != conn.user) return "ALREADY_LINKED";
		server.link(conn.user, "SM", identifier);
		return "ACK";
	}

	/** "smw_sync": the linked SMW account's favourites become the user's stars; replies their ids. */
	Object smwSync(Connection conn, Request request)
	{
		Agenda agenda = agenda(conn);
		SmwAccount account = conn.user == null ? null : smw.get(conn.user.networks.get("SM"));
		if (agenda == null || account == null) return "";
		StringBuilder ids = new StringBuilder();
		for (Agenda.Session session : agenda.sessions.values()) {
			boolean favourite = account.favourites.contains(session.id);
			if (favourite ? session.stars.add(conn.user.id) : session.stars.remove(conn.user.id)) {
				toAttendees(conn.user, "SESSION_ATTENDEES_DELTA", session.id, favourite ? 1 : -1);
			}
			if (favourite) ids.append(session.id).append(',');
		}
		return ids.toString();
	}

	// ---- pushes ----

	/** After the event block: the agenda is there, and how many speakers each list has. */
	void pushAgenda(User user, Event event)
	{
		Agenda agenda = agendas.get(event.id);
		if (agenda == null) return;
		if (!agenda.sessions.isEmpty()) server.pushOnce(user, "SCHEDULE_AVAILABLE", "Y");
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Agenda.Speaker speaker : agenda.speakers.values()) {
			counts.merge(speaker.listId, 1, Integer::sum);
		}
		for (Map.Entry<String, Integer> list : counts.entrySet()) {
			server.pushOnce(user, "SPEAKERS_COUNT", list.getValue(), list.getKey());
		}
	}
}
