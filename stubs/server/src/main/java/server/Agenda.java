// Stand-in of the app's server (no original): the agenda of one event and what its users keep in
// it. Tracks, sessions (room, times, speakers, links and files, questions), speakers (lists,
// profiles), and per user: stars, registrations, ratings; questions with votes and approval.
// Private notes are kept by PeopleCommands ("session-<id>", "speaker-<id>").
//
// Tests seed it through server.agenda().of(event): track(...), speaker(...), session(...).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Agenda
{
	public static final class Track
	{
		public final int id;
		public String name;
		/** "RRGGBB" of the tag's background and text. */
		public String color, textColor;

		Track(int id, String name, String color, String textColor)
		{
			this.id = id;
			this.name = name;
			this.color = color;
			this.textColor = textColor;
		}
	}

	public static final class Speaker
	{
		public final int id;
		public String firstName, lastName, jobTitle = "", company = "", photoUrl = "", info = "";
		public String twitter = "", linkedin = "", facebook = "", instagram = "", youtube = "", snapchat = "";
		/** The list it is shown in (a menu item's tileId "speakers_<list>"). */
		public String listId = "";
		/** Rank in its list, 0 for none (ranked ones come first). */
		public int pos;
		public final Set<Long> stars = new LinkedHashSet<>();
		public final Map<Long, Integer> ratings = new HashMap<>();

		Speaker(int id, String firstName, String lastName)
		{
			this.id = id;
			this.firstName = firstName;
			this.lastName = lastName;
		}
	}

	/** A link or file of a session: opened in a viewer (a web page when website). */
	public static final class File
	{
		public final int id;
		public final String title, description, url, tags;
		public final boolean website;
		public int clicks;

		File(int id, String title, String description, String url, boolean website, String tags)
		{
			this.id = id;
			this.title = title;
			this.description = description;
			this.url = url;
			this.website = website;
			this.tags = tags;
		}
	}

	public static final class Question
	{
		public final int id;
		public final Session session;
		public final String text;
		/** 0 when asked anonymously. */
		public final long authorId;
		public boolean approved;
		public final Set<Long> voters = new LinkedHashSet<>();

		Question(int id, Session session, String text, long authorId)
		{
			this.id = id;
			this.session = session;
			this.text = text;
			this.authorId = authorId;
		}
	}

	public static final class Session
	{
		public final int id;
		public String title;
		/** Epoch seconds. */
		public long start, end;
		public String room;
		public String description = "", hashtag = "", videoUrl = "", registerUrl = "", format = "";
		public final List<Track> tracks = new ArrayList<>();
		public final List<Speaker> speakers = new ArrayList<>();
		public final List<File> files = new ArrayList<>();
		public boolean questionsAllowed = true, questionsAnonymous;
		/** Questions of attendees wait for a moderator's approval. */
		public boolean moderated;
		/** Seats for registered users; 0 = no registration. */
		public int maxRegistrations;
		public final Set<Long> registered = new LinkedHashSet<>();
		/** Who starred it: the interested. */
		public final Set<Long> stars = new LinkedHashSet<>();
		public final Map<Long, Integer> ratings = new HashMap<>();
		public final List<Question> questions = new ArrayList<>();
		public int views;

		Session(Agenda agenda, int id, String title, long start, long end, String room)
		{
			this.agenda = agenda;
			this.id = id;
			this.title = title;
			this.start = start;
			this.end = end;
			this.room = room;
		}

		public Session tracks(Track... list)
		{
			tracks.addAll(List.of(list));
			return this;
		}

		public Session speakers(Speaker... list)
		{
			speakers.addAll(List.of(list));
			return this;
		}

		/** A file (or a web page when website) of the session, in the folders named by tags ("a|b"). */
		public File file(String title, String description, String url, boolean website, String tags)
		{
			File file = new File(Agenda.nextId++, title, description, url, website, tags);
			files.add(file);
			return file;
		}

		final Agenda agenda;
	}

	/** The event's time zone (the agenda's days and times are shown in it). */
	public String timeZone = "UTC";
	/** The agenda filter offers "Registered". */
	public boolean registration;
	public final Map<Integer, Track> tracks = new LinkedHashMap<>();
	public final Map<Integer, Session> sessions = new LinkedHashMap<>();
	public final Map<Integer, Speaker> speakers = new LinkedHashMap<>();
	/** Ids of tracks, sessions, speakers, files and questions, unique across events. */
	static int nextId = 1;

	public Track track(String name, String color, String textColor)
	{
		Track track = new Track(nextId++, name, color, textColor);
		tracks.put(track.id, track);
		return track;
	}

	public Speaker speaker(String firstName, String lastName, String listId)
	{
		Speaker speaker = new Speaker(nextId++, firstName, lastName);
		speaker.listId = listId;
		speakers.put(speaker.id, speaker);
		return speaker;
	}

	/** A session from start to end (epoch seconds) in the room. */
	public Session session(String title, long start, long end, String room)
	{
		Session session = new Session(this, nextId++, title, start, end, room);
		sessions.put(session.id, session);
		return session;
	}

	public Question question(int id)
	{
		for (Session session : sessions.values()) {
			for (Question question : session.questions) {
				if (question.id == id) return question;
			}
		}
		return null;
	}

	public File file(int id)
	{
		for (Session session : sessions.values()) {
			for (File file : session.files) {
				if (file.id == id) return file;
			}
		}
		return null;
	}
}
