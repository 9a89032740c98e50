// Stand-in of the app's server (no original): one account and what the server keeps for it:
// how it signs in, its own profile as the login pushes carry it, and its push queue.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class User
{
	public final long id;
	/** The 16-character secret; secret + id is the user key ("account challenge"). */
	public final String secret;

	/** Identifier and password sign-in; null for accounts made by a network sign-in alone. */
	public String identifier;
	public String password;
	/** The address of an e-mail sign-up. */
	public String email;

	public String nickname = "";
	public String jobTitle = "";
	public String aboutMe = "";
	public String hometown = "";
	/** Media id of the avatar, "" for none. */
	public String avatar = "";
	/** The avatar's cover crop "left,top,right,bottom,width,height", "" for none. */
	public String avatarZoomSpec = "";
	/** Interest id to name. */
	public final Map<String, String> interests = new LinkedHashMap<>();
	public final List<Affiliation> affiliations = new ArrayList<>();
	/**
	 * The account's state flags (the kind of its contact line): 4 = staff tools (the master
	 * system, network logs, joining events hidden), 0x100 = end-to-end encrypted chats.
	 */
	public int stateFlags;
	/** Linked networks: short name ("FB", "TW", ...) to the identity there. */
	public final Map<String, String> networks = new LinkedHashMap<>();

	/** Set once the key has opened a session; an e-mail sign-up can be repeated until then. */
	public boolean signedIn;
	public boolean banned;
	public boolean ghosted;
	public boolean deleted;

	// pushes: ids increase per user; the client acks the last id of each batch it got
	final TreeMap<Integer, String> outbox = new TreeMap<>();
	final List<String> once = new ArrayList<>();
	final List<Connection> connections = new ArrayList<>();
	volatile int lastPushId;
	volatile int ackedId;

	public User(long id, String secret)
	{
		this.id = id;
		this.secret = secret;
	}

	/**
	 * The user key the client stores and logs in with: the secret followed by the decimal id.
	 */
	public String challenge()
	{
		return secret + id;
	}

	/** Whether a client holds a session as this user now. */
	public boolean online()
	{
		return !connections.isEmpty();
	}

	/** The last push id the client acked. */
	public int ackedId()
	{
		return ackedId;
	}

	/** The id of the last push queued for this user. */
	public int lastPushId()
	{
		return lastPushId;
	}

	public static final class Affiliation
	{
		public final String badgeId;
		public final String title;
		public final int type;
		public final String caption;

		public Affiliation(String badgeId, String title, int type, String caption)
		{
			this.badgeId = badgeId;
			this.title = title;
			this.type = type;
			this.caption = caption;
		}
	}
}
