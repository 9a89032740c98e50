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

	/** A prize of the leaderboard: what redeeming its code costs and the message shown then. */
	public static final class Prize
	{
		public final int cost;
		public final String message;

		Prize(int cost, String message)
		{
			this.cost = cost;
			this.message = message;
		}
	}

	/** A banner of the event menu: its image (a media id of the stand-in's photos), link, order, seconds shown. */
	public static final class Banner
	{
		public final int id;
		public String image, link;
		public int pos, seconds;
		public int clicks;

		Banner(int id, String image, String link, int pos, int seconds)
		{
			this.id = id;
			this.image = image;
			this.link = link;
			this.pos = pos;
			this.seconds = seconds;
		}
	}

	/** A tweet of the event's buzz. */
	public static final class Tweet
	{
		public final int id;
		public final String text, name, screenName, avatarUrl, created, url;

		Tweet(int id, String text, String name, String screenName, String avatarUrl, String created, String url)
		{
			this.id = id;
			this.text = text;
			this.name = name;
			this.screenName = screenName;
			this.avatarUrl = avatarUrl;
			this.created = created;
			this.url = url;
		}
	}

	public final Map<Integer, Banner> banners = new LinkedHashMap<>();
	/** The buzz: the keywords followed ("#expo @harbour"), "" for none; tweets oldest first. */
	public String twitterKeywords = "";
	public final List<Tweet> tweets = new ArrayList<>();
	public final Map<Integer, Exhibitor> exhibitors = new LinkedHashMap<>();
	/** Leaderboard: whether points can be redeemed (scan), each user's points, prizes by code. */
	public boolean gamification;
	public final Map<Long, Integer> points = new LinkedHashMap<>();
	public final Map<String, Prize> prizes = new LinkedHashMap<>();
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

	/** Adds a banner ("" link for none), shown in pos order for these seconds. */
	public Banner banner(String image, String link, int seconds)
	{
		Banner banner = new Banner(nextId++, image, link, banners.size(), seconds);
		banners.put(banner.id, banner);
		return banner;
	}

	/** Adds a tweet to the buzz. */
	public Tweet tweet(String text, String name, String screenName)
	{
		Tweet tweet = new Tweet(nextId++, text, name, screenName, "", String.valueOf(System.currentTimeMillis() / 1000),
				"https://twitter.example/" + screenName + "/status/" + nextId);
		tweets.add(tweet);
		return tweet;
	}

	/** Adds a prize redeemed by scanning this code. */
	public Prize prize(String code, int cost, String message)
	{
		Prize prize = new Prize(cost, message);
		prizes.put(code, prize);
		return prize;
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
