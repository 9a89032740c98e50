// Stand-in of the app's server (no original): the live polls and the surveys of each event, event-wide
// or of one session, with what each user answered.
// - Polls: joining an event (or signing in while in one) pushes POLLS with its event-wide polls,
//   each with the user's vote (my_answer_pos, 1-based, 0 none), comment and the counts; a poll
//   added later goes out to the attendees the same way. get_poll?id= gives the counts,
//   poll_click?id= counts views, poll_vote?p=&old=&new= moves the user's vote (ANSWERED_POLL~p~old~new
//   to the users tracking the poll: track?k=1&id= / untrack?k=1&id=, the open poll screens),
//   poll_answer?p=&c= keeps the comment of a poll without answers.
// - Surveys: get_survey?id= gives the questions ("text", "multiple" with choices, one or several,
//   "rating" with nbStars) with the user's earlier answers; set_survey_data?id=&data=<raw JSON
//   {answers:[{questionId, text | selectedAnswer | selectedAnswers | rating}]}> keeps them, and is
//   refused (NACK, nothing kept) when a required question has no answer or an answer does not fit.
// - A session's polls and surveys go into the get_session reply (its "polls" and "surveys").
//
// Tests seed with server.polls().poll(event, question, answers...) (then .session, .start, .end,
// .showVoteCounts), server.polls().survey(event, title).text(...) / .choice(...) / .rating(...),
// and answer as another user with vote(user, poll, position).
package server;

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

public final class PollCommands
{
	public static final class Poll
	{
		public final int id;
		public final long eventId;
		/** The session it belongs to, 0 for an event-wide poll. */
		public int sessionId;
		public String question;
		public final List<String> answers = new ArrayList<>();
		/** Epoch seconds; end 0 = open until further notice. */
		public long start, end;
		public boolean showVoteCounts = true;
		/** Each user's answer position, 1-based. */
		public final Map<Long, Integer> votes = new LinkedHashMap<>();
		/** The comments of a poll without answers. */
		public final Map<Long, String> comments = new LinkedHashMap<>();
		public int clicks;
		/** Who has the poll open (track?k=1). */
		final Set<Long> trackers = new LinkedHashSet<>();

		Poll(int id, long eventId, String question)
		{
			this.id = id;
			this.eventId = eventId;
			this.question = question;
		}

		public Poll session(Agenda.Session session)
		{
			sessionId = session.id;
			return this;
		}

		public int count(int position)
		{
			int count = 0;
			for (int vote : votes.values()) {
				if (vote == position) count++;
			}
			return count;
		}
	}

	public static final class Question
	{
		public final int id;
		public final String text;
		/** "text", "multiple" or "rating". */
		public final String type;
		public final boolean multiple;
		public final List<String> choices;
		public final int stars;
		public final boolean required;

		Question(int id, String text, String type, boolean multiple, List<String> choices, int stars, boolean required)
		{
			this.id = id;
			this.text = text;
			this.type = type;
			this.multiple = multiple;
			this.choices = choices;
			this.stars = stars;
			this.required = required;
		}
	}

	public static final class Survey
	{
		public final int id;
		public final long eventId;
		public String title;
		/** The session it belongs to, 0 for an event-wide survey (a menu item "surveys_<id>"). */
		public int sessionId;
		public final List<Question> questions = new ArrayList<>();
		/** Each user's answers, by question id. */
		public final Map<Long, Map<Integer, JSONObject>> answers = new LinkedHashMap<>();

		Survey(int id, long eventId, String title)
		{
			this.id = id;
			this.eventId = eventId;
			this.title = title;
		}

		public Survey session(Agenda.Session session)
		{
			sessionId = session.id;
			return this;
		}

		public Survey text(String text, boolean required)
		{
			questions.add(new Question(nextQuestionId++, text, "text", false, List.of(), 0, required));
			return this;
		}

		public Survey choice(String text, boolean multiple, boolean required, String... choices)
		{
			questions.add(new Question(nextQuestionId++, text, "multiple", multiple, List.of(choices), 0, required));
			return this;
		}

		public Survey rating(String text, int stars, boolean required)
		{
			questions.add(new Question(nextQuestionId++, text, "rating", false, List.of(), stars, required));
			return this;
		}

		/** The user's answer to the question, or null. */
		public JSONObject answer(User user, Question question)
		{
			Map<Integer, JSONObject> mine = answers.get(user.id);
			return mine == null ? null : mine.get(question.id);
		}
	}

	final StandInServer server;
	final Map<Integer, Poll> polls = new LinkedHashMap<>();
	final Map<Integer, Survey> surveys = new LinkedHashMap<>();
	int nextPollId = 1;
	int nextSurveyId = 1;
	static int nextQuestionId = 1;

	PollCommands(StandInServer server)
	{
		this.server = server;
	}

	void register()
	{
		server.handle("get_poll", this::getPoll);
		server.handle("poll_click", (conn, request) -> {
			Poll poll = poll(conn, request.get("id"));
			if (poll == null) return "NACK";
			poll.clicks++;
			return "ACK";
		});
		server.handle("poll_vote", this::vote);
		server.handle("poll_answer", this::comment);
		server.handle("track", (conn, request) -> track(conn, request, true));
		server.handle("untrack", (conn, request) -> track(conn, request, false));
		server.handle("get_survey", this::getSurvey);
		server.handle("set_survey_data", this::setSurveyData);
		server.events().onJoin(this::pushPolls);
		// a session's polls and surveys, in the agenda's session details
		StandInServer.Command details = server.commands.get("get_session");
		if (details != null) server.handle("get_session", (conn, request) -> sessionDetails(conn, request, details.handle(conn, request)));
	}

	// ---- the API for seeding and for acting as another user ----

	/** A poll of the event with these answers (none: a free-text comment), open from now on. */
	public Poll poll(Event event, String question, String... answers)
	{
		synchronized (server) {
			Poll poll = new Poll(nextPollId++, event.id, question);
			poll.answers.addAll(List.of(answers));
			poll.start = System.currentTimeMillis() / 1000 - 60;
			polls.put(poll.id, poll);
			return poll;
		}
	}

	/** Sends the poll (new or changed) to the attendees of its event, as POLLS. */
	public void publish(Poll poll)
	{
		synchronized (server) {
			Event event = server.events().event(String.valueOf(poll.eventId));
			for (long id : event.attendees.keySet()) {
				User user = server.user(id);
				if (user == null) continue;
				try {
					server.push(user, "POLLS", new JSONObject().put("polls", new JSONArray().put(json(poll, user))).toString());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The user votes for the answer at this position (1-based), as poll_vote does. */
	public void vote(User user, Poll poll, int position)
	{
		synchronized (server) {
			Integer old = poll.votes.put(user.id, position);
			for (long id : poll.trackers) {
				User tracker = server.user(id);
				if (tracker != null) server.push(tracker, "ANSWERED_POLL", poll.id, old == null ? 0 : old, position);
			}
		}
	}

	public Survey survey(Event event, String title)
	{
		synchronized (server) {
			Survey survey = new Survey(nextSurveyId++, event.id, title);
			surveys.put(survey.id, survey);
			return survey;
		}
	}

	// ---- commands ----

	/** After the event block: its event-wide polls as this user sees them. */
	void pushPolls(User user, Event event)
	{
		try {
			JSONArray list = new JSONArray();
			for (Poll poll : polls.values()) {
				if (poll.eventId == event.id && poll.sessionId == 0) list.put(json(poll, user));
			}
			if (list.length() > 0) server.pushOnce(user, "POLLS", new JSONObject().put("polls", list).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The poll of this id in the user's event, or null. */
	Poll poll(Connection conn, String id)
	{
		Event event = conn.user == null ? null : server.events().current(conn.user);
		Poll poll;
		try {
			poll = polls.get(Integer.valueOf(id == null ? "" : id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		return event == null || poll == null || poll.eventId != event.id ? null : poll;
	}

	/** A poll as Polls.loadPolls / PollList.updatePoll read it, for this user. */
	static JSONObject json(Poll poll, User user) throws JSONException
	{
		JSONObject json = new JSONObject().put("id", String.valueOf(poll.id)).put("question", poll.question)
				.put("my_answer_pos", String.valueOf(poll.votes.getOrDefault(user.id, 0)))
				.put("show_vote_counts", poll.showVoteCounts)
				.put("comment", poll.comments.getOrDefault(user.id, "")).put("start", poll.start);
		if (poll.end == 0) json.put("duration", 0);
		else json.put("end", poll.end);
		return json.put("answers", answers(poll));
	}

	static JSONArray answers(Poll poll) throws JSONException
	{
		JSONArray answers = new JSONArray();
		for (int i = 0; i < poll.answers.size(); i++) {
			answers.put(new JSONObject().put("text", poll.answers.get(i)).put("nb_votes", poll.count(i + 1)));
		}
		return answers;
	}

	static boolean open(Poll poll)
	{
		long now = System.currentTimeMillis() / 1000;
		return poll.start <= now && (poll.end == 0 || now < poll.end);
	}

	/** "get_poll?id=": {answers:[{text, nb_votes}]}. */
	Object getPoll(Connection conn, Request request) throws JSONException
	{
		Poll poll = poll(conn, request.get("id"));
		if (poll == null) return "NACK";
		return new JSONObject().put("answers", answers(poll)).toString();
	}

	/**
	 * "poll_vote?p=&old=&new=": the user's answer moves to the new position (1-based) while the
	 * poll is open; "old" is what the client had, the server keeps its own.
	 */
	Object vote(Connection conn, Request request)
	{
		Poll poll = poll(conn, request.get("p"));
		long position = request.getLong("new", 0);
		if (poll == null || !open(poll) || position < 1 || position > poll.answers.size()) return "NACK";
		vote(conn.user, poll, (int) position);
		return "ACK";
	}

	/** "poll_answer?p=&c=": the user's comment on an open poll without answers. */
	Object comment(Connection conn, Request request)
	{
		Poll poll = poll(conn, request.get("p"));
		if (poll == null || !open(poll) || !poll.answers.isEmpty()) return "NACK";
		poll.comments.put(conn.user.id, request.get("c", ""));
		return "ACK";
	}

	/** "track?k=1&id=" / "untrack?k=1&id=": live counts of the poll while its screen is open. */
	Object track(Connection conn, Request request, boolean on)
	{
		Poll poll = "1".equals(request.get("k")) ? poll(conn, request.get("id")) : null;
		if (poll == null) return "NACK";
		if (on) poll.trackers.add(conn.user.id);
		else poll.trackers.remove(conn.user.id);
		return "ACK";
	}

	Survey survey(Connection conn, Request request)
	{
		Event event = conn.user == null ? null : server.events().current(conn.user);
		Survey survey = surveys.get((int) request.getLong("id", 0));
		return event == null || survey == null || survey.eventId != event.id ? null : survey;
	}

	/**
	 * "get_survey?id=": {questions:[{id, question, type, multiple, answers, nbStars, answer?}]}, the
	 * user's earlier answer in each.
	 */
	Object getSurvey(Connection conn, Request request) throws JSONException
	{
		Survey survey = survey(conn, request);
		if (survey == null) return "NACK";
		JSONArray questions = new JSONArray();
		for (Question question : survey.questions) {
			JSONObject json = new JSONObject().put("id", question.id).put("question", question.text)
					.put("type", question.type).put("multiple", question.multiple)
					.put("answers", new JSONArray(question.choices)).put("nbStars", question.stars);
			JSONObject answer = survey.answer(conn.user, question);
			if (answer != null) json.put("answer", answer);
			questions.put(json);
		}
		return new JSONObject().put("questions", questions).toString();
	}

	/**
	 * "set_survey_data?id=&data=<raw JSON>": the user's answers replace its earlier ones; NACK, and
	 * nothing kept, when a required question is left without an answer or an answer does not fit
	 * its question.
	 */
	Object setSurveyData(Connection conn, Request request)
	{
		Survey survey = survey(conn, request);
		if (survey == null) return "NACK";
		Map<Integer, JSONObject> answers = new HashMap<>();
		try {
			JSONArray list = new JSONObject(request.raw("data")).getJSONArray("answers");
			for (int i = 0; i < list.length(); i++) {
				JSONObject answer = list.getJSONObject(i);
				answers.put(answer.getInt("questionId"), answer);
			}
		} catch (JSONException | NullPointerException e) {
			return "NACK";
		}
		Map<Integer, JSONObject> kept = new LinkedHashMap<>();
		for (Question question : survey.questions) {
			JSONObject answer = answers.get(question.id);
			if (answer != null && !fits(question, answer)) return "NACK";
			if (answer != null && !empty(answer)) {
				answer.remove("questionId");
				kept.put(question.id, answer);
			} else if (question.required) {
				return "NACK";
			}
		}
		survey.answers.put(conn.user.id, kept);
		return "ACK";
	}

	static boolean fits(Question question, JSONObject answer)
	{
		switch (question.type) {
			case "multiple":
				if (question.multiple) {
					JSONArray selected = answer.optJSONArray("selectedAnswers");
					for (int i = 0; selected != null && i < selected.length(); i++) {
						int index = selected.optInt(i, -1);
						if (index < 0 || index >= question.choices.size()) return false;
					}
					return selected != null;
				}
				int index = answer.optInt("selectedAnswer", -1);
				return index >= 0 && index < question.choices.size();
			case "rating":
				int rating = answer.optInt("rating", -1);
				return rating >= 0 && rating <= question.stars;
			default:
				return answer.has("text");
		}
	}

	/** An answer that says nothing: blank text, no choice, no star. */
	static boolean empty(JSONObject answer)
	{
		if (answer.has("text")) return answer.optString("text").trim().isEmpty();
		if (answer.has("selectedAnswers")) return answer.optJSONArray("selectedAnswers").length() == 0;
		if (answer.has("rating")) return answer.optInt("rating") == 0;
		return false;
	}

	/** The agenda's get_session reply with the session's polls and surveys for this user. */
	Object sessionDetails(Connection conn, Request request, Object reply) throws JSONException
	{
		if (!(reply instanceof String) || !((String) reply).startsWith("{")) return reply;
		Event event = server.events().current(conn.user);
		int sessionId = (int) request.getLong("id", 0);
		JSONArray pollList = new JSONArray();
		for (Poll poll : polls.values()) {
			if (poll.eventId == event.id && poll.sessionId == sessionId) pollList.put(json(poll, conn.user));
		}
		JSONArray surveyList = new JSONArray();
		for (Survey survey : surveys.values()) {
			if (survey.eventId == event.id && survey.sessionId == sessionId) {
				surveyList.put(new JSONObject().put("id", String.valueOf(survey.id)).put("title", survey.title));
			}
		}
		return new JSONObject((String) reply).put("polls", pollList).put("surveys", surveyList).toString();
	}
}
