// Stand-in of the app's server (no original): what one event shows beside its agenda. Exhibitors
// by category list, sponsors by group, banners, floorplans with their rooms, the leaderboard
// (points, prizes, redeem codes), documents by folder, tweets; and per user: stars, ratings.
// Private notes are kept by PeopleCommands ("exhibitor-<id>").
//
// Tests seed it through server.venue().of(event): exhibitor(...), sponsor(...), banner(...)...
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Venue
{
	public static final class Exhibitor
	{
		public final int id;
		/** location: the room it stands in (a floorplan's room name). */
		public String name, category, email = "", phone = "", location = "", info = "", website = "", logo = "";
		/** The category list it is shown in (a menu item's tileId "exhibitors_<list>"). */
		public final String listId;
		/** "facebook_url", "twitter_url", "linkedin_url", "youtube_url", "instagram_url". */
		public final Map<String, String> links = new LinkedHashMap<>();
		public final Set<Long> stars = new LinkedHashSet<>();
		public final Map<Long, Integer> ratings = new HashMap<>();

		Exhibitor(int id, String name, String category, String listId)
		{
			this.id = id;
			this.name = name;
			this.category = category;
			this.listId = listId;
		}
	}

	public static final class Sponsor
	{
		public final int id;
		public String name, logo = "", website = "", email = "", phone = "", info = "";
		/** The group it is shown in (a menu item's tileId "sponsors_<group>"). */
		public final int group;
		/** Order in its group; shown in the group's logo cycle. */
		public int score, rank;
		public boolean inCycle;
		/** "facebook_url", "twitter_url", "linkedin_url", "youtube_url", "instagram_url". */
		public final Map<String, String> links = new LinkedHashMap<>();
		public final Set<Long> stars = new LinkedHashSet<>();

		Sponsor(int id, String name, int group)
		{
			this.id = id;
			this.name = name;
			this.group = group;
		}
	}

	/** A sponsor group: its name and tag colours "RRGGBB". */
	public static final class Group
	{
		public final int id;
		public String name, textColor = "FFFFFF", color = "3F51B5";

		Group(int id, String name)
		{
			this.id = id;
			this.name = name;
		}
	}

	/** A floorplan: its image (a media id of the stand-in's photos), size and rooms by name. */
	public static final class Floorplan
	{
		public final int id;
		public String title, image;
		public int width, height, pos;
		/** Room name to its box {left, top, right, bottom} in image pixels. */
		public final Map<String, int[]> rooms = new LinkedHashMap<>();
		public int visits;

		Floorplan(int id, String title, String image, int width, int height)
		{
			this.id = id;
			this.title = title;
			this.image = image;
			this.width = width;
			this.height = height;
		}

		public Floorplan room(String name, int left, int top, int right, int bottom)
		{
			rooms.put(name, new int[] {left, top, right, bottom});
			return this;
		}
	}

	public final Map<Integer, Exhibitor> exhibitors = new LinkedHashMap<>();
	public final Map<Integer, Floorplan> floorplans = new LinkedHashMap<>();
	/** The event's documents; tags "folder|other" put one in folders (ids shared with the agenda's files). */
	public final List<Agenda.File> documents = new ArrayList<>();
	public final Map<Integer, Group> groups = new LinkedHashMap<>();
	public final Map<Integer, Sponsor> sponsors = new LinkedHashMap<>();
	int nextId = 1;

	/** Adds an exhibitor to a category list. */
	public Exhibitor exhibitor(String name, String category, String listId)
	{
		Exhibitor exhibitor = new Exhibitor(nextId++, name, category, listId);
		exhibitors.put(exhibitor.id, exhibitor);
		return exhibitor;
	}

	/** Adds a floorplan whose image is this media id (server.media().put("photos", ...)). */
	public Floorplan floorplan(String title, String image, int width, int height)
	{
		Floorplan floorplan = new Floorplan(nextId++, title, image, width, height);
		floorplan.pos = floorplans.size();
		floorplans.put(floorplan.id, floorplan);
		return floorplan;
	}

	/** Adds a document (a web link when website is set) in the folders of its pipe-separated tags. */
	public Agenda.File document(String title, String description, String url, boolean website, String tags)
	{
		Agenda.File file = new Agenda.File(Agenda.nextId++, title, description, url, website, tags);
		documents.add(file);
		return file;
	}

	/** Adds a sponsor group. */
	public Group group(String name)
	{
		Group group = new Group(nextId++, name);
		groups.put(group.id, group);
		return group;
	}

	/** Adds a sponsor to a group. */
	public Sponsor sponsor(String name, Group group)
	{
		Sponsor sponsor = new Sponsor(nextId++, name, group.id);
		sponsors.put(sponsor.id, sponsor);
		return sponsor;
	}
}
