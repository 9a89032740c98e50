/*
 * Holds everything known about one user: identity, names, contact and social details,
 * affiliations, interests, free-form tags, and a score raised by decaying boosts. Identity is the
 * userId string, which drives equals and hashCode, while numericId is its integer form used to
 * break ties when sorting. setFavorite keeps ProfileRegistry's favorite list in step, and
 * toggleNotifications subscribes or unsubscribes through ApiClient. matches drives search
 * filtering over names, headline, location, affiliations, interests and tags.
 */
package app.beacon;

import android.content.Context;

import app.adapters.DisplayableItem;
import app.media.Preferences;
import app.media.Utils;
import app.mint.AppUtils;
import app.net.ApiClient;
import app.net.CdnHosts;
import app.proto.Source;
import app.ui.screens.ProfileEditFragment;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Profile implements DisplayableItem
{
    public boolean enabled = false;
    public boolean hidden = false;
    public boolean online = false;
	public boolean active;
	public boolean premium = false;
	public boolean favorite = false;
	public boolean notifyEnabled = false;
	public boolean visited = false;

	public final String userId;
	public final int numericId;
	public String fullName = "";
	public String username = "";
	public String status = "";
	public String headline = "";
    public String location;
	public String avatarPath;
	public String avatarUrl;
	public int flags = 0;
	public String aboutMe = "";
	public String twitterName = "";
	public int score = 0;
	public int rank;
	public String facebookPage;
	public String linkedInUrl;
	public String notes;
	public String title;
	public String company;
	public long timestamp;
	public boolean verified;
    /**
     * True until the first affiliation or interest is added. That add clears both lists, so a new
     * batch replaces the old one instead of merging with it.
     */
    public boolean dirty = true;
	public Location2 hometown;

	public List<Affiliation> affiliations;
	public List<Interest> interests;

	public List<Profile> similarProfiles;
	public List<Boost> boosts = new LinkedList<Boost>();

	// Bit flags
	public int stateFlags = 0;
	/**
	 * Clock value for boosts. getScore and addBoost read it, but this class never advances it.
	 */
	public int now;
	public JSONObject extras;

	public Set<ProfileObserver> listeners = new HashSet<>();
	public Attributes tags;

	// Contact details pushed by the server (ADD_CONTACT, ADD_FRIEND, NOTIFY_EXTRA_ME, LINKED)
	public int level;
	public boolean available;
	public boolean featured;
	public boolean friend;
	public boolean blocked;
	public boolean pinned;
	public boolean placeholderReplaced;
	public String extraMe;
	public String instagramName;
	public String instagramId;

	public Profile(String userId)
	{
		this(userId, "", "");
	}

	public Profile(String userId, String nickname, String avatarPath)
	{
		this.userId = userId;

		// numericId stays 0 when the userId is not a decimal int, so all such profiles tie on it.
		int numericId = 0;
		try {
			numericId = Integer.parseInt(userId);
		} catch (Exception ignored) { }
		this.numericId = numericId;

		this.avatarPath = avatarPath;
		this.fullName = nickname;
		this.affiliations = Collections.synchronizedList(new ArrayList<Affiliation>());
		this.interests = Collections.synchronizedList(new ArrayList<Interest>());
		this.similarProfiles = new ArrayList<>();
	}

    @Override
    public String getDisplayName(Context context)
    {
        // getFullName never returns an empty string, so this yields the first character, or a
        // space for an unnamed profile.
        return getFullName().substring(0,1);
    }

    public void setSourceItems(List<Source.Item> items)
    {
    }

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		// An empty url is stored as null, so one null check covers both cases.
		this.avatarUrl = ((avatarUrl == null) || (avatarUrl.length() == 0)) ? null : avatarUrl;
	}

	public static String buildAvatarUrl(String filename, int mode)
	{
		// A blank name yields "", and a name starting with "http" is already a full url and comes
		// back unchanged.
		if ((filename == null) || (filename.trim().length() == 0))
			return "";

		if (filename.startsWith("http"))
			return filename;

		String region = AppUtils.splitString(filename, '-')[0];
		String host = CdnHosts.instance.getHost(region);

		filename = AppUtils.splitString(filename, '-')[1];
		StringBuilder sb = new StringBuilder(String.format(app.notify.AppConfig.mediaScheme + "://%1$s/avatars/%2$s", host, filename));

		if (mode == 0)
			sb.append("-162x162");

		if (mode == 2)
			sb.append("-lowres");

		if (mode == 3)
			sb.append("-640x640-30");

		if (mode == 4)
			sb.append("-640x640-60");

		sb.append(".jpg");
		return sb.toString();
	}

	public void setDistance(int distance)
	{
	}

	public void setAvatarId(String id)
	{
	}

	public void setMuted(boolean muted)
	{
	}

	public void setRank(int value)
	{
	}

	public void setLastSeen(long value)
	{
	}

	public void setEnabledFlag(boolean enabledFlag)
	{
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setTags(String tags)
	{
		this.tags = new Attributes(tags);
	}

	/**
	 * The kind a contact line carries is the profile's state flags (see hasStateFlag).
	 */
	public void setKind(int kind)
	{
		this.stateFlags = kind;
	}

	public void setFriend(boolean friend)
	{
		this.friend = friend;
	}

	/**
	 * The server sends the hometown code alone, so the name and country stay empty.
	 */
	public void setHometown(String code)
	{
		this.hometown = new Location2("", code, "");
	}

	public void setInstagramName(String name)
	{
		this.instagramName = name;
	}

	/**
	 * A placeholder is known only by its id: no name has arrived for it yet.
	 */
	public boolean isPlaceholder()
	{
		return (fullName == null) || (fullName.length() == 0);
	}

	@Override
	public boolean matches(String text)
	{
        // The user's own profile and hidden profiles never match, whatever the text.
        if (this == ProfileRegistry.selfProfile)
            return false;

        if (hidden)
            return false;

        // Fields are tried in order and the first hit wins. The text is compared as given against
        // accent-stripped values.
        if ((fullName != null) && Utils.stripAccents(fullName).contains(text))
			return true;

		if ((headline != null) && Utils.stripAccents(headline).contains(text))
			return true;

		if ((location != null) && Utils.stripAccents(location).contains(text))
			return true;

		for (Affiliation a : affiliations) {
			if (Utils.stripAccents(a.organization.name).contains(text))
				return true;
		}

		for (Interest i : interests) {
			if (Utils.stripAccents(i.interestName).contains(text))
				return true;
		}

		if (tags != null) {
			boolean match = false;
			for (String t : tags.values.values()) {
				if (Utils.stripAccents(t).contains(text)) {
					match = true;
					break;
				}
			}
			return match;
		}

		return false;
	}

	public int getScore()
	{
		int currentScore = score;

		// Now prune old boosts
		Iterator<Boost> it = boosts.iterator();
		while (it.hasNext()) {
			Boost boost = it.next();
			// A boost halves once per elapsed half-life. With 100 points, half-life 10 and 25
			// units since it started, 25/10 is 2, so it adds 100 >> 2 = 25. A boost worth zero or
			// less is removed here, so reading the score also prunes the list.
			int decay = boost.points >> ((now - boost.startTime) / boost.halfLife);
			if (decay > 0)
				currentScore += decay;
			else
				it.remove();
		}

		return currentScore;
	}

	public void addBoost(int boostPoints, int halfLife)
	{
		// A zero half-life would divide by zero in getScore, so such boosts are dropped, and so
		// are zero-point ones.
		if ((boostPoints == 0)||(halfLife == 0))
			return;

		Boost boost = new Boost();
		boost.points = boostPoints;
		boost.startTime = now;
		boost.halfLife = halfLife;

		boosts.add(boost);
	}


	public boolean hasFlag(int flag)
	{
		// True when any bit of the given mask is set in flags.
		return ((flag & flags) > 0);
	}

	public void addFlag(int flag)
	{
		flags |= flag;
	}

	public void setNotes(String notes)
	{
		// Turns each literal backslash-n pair in the server text into a real newline.
		this.notes = notes.replaceAll("\\\\n", "\n");
	}

	public void setStatus(String status)
	{
		// A status identical to the username is ignored, and the previous status is kept.
		if ((username != null) && username.equals(status))
			return;

		this.status = status;
	}

	/**
	 * startTime uses the same clock as now, and halfLife is measured in those units.
	 */
	public static class Boost
	{
		public int points;
		public long startTime;
		public int halfLife;

		public Boost()
		{
		}
	}

	public String getAvatarUrlForSize(int size)
	{
		// A null path becomes "", for which buildAvatarUrl returns "". The size is passed on as
		// the mode.
		String path = avatarPath != null ? avatarPath : "";
		return buildAvatarUrl(path, size);
	}

	public String toJson()
	{
		// Serializes only interests, affiliations (id, name, type, caption), aboutMe and the
		// hometown code. A JSONException is logged, and whatever was added so far is returned.
		JSONObject root = new JSONObject();

		try {
			JSONArray store = new JSONArray();
			for (Interest i : interests) {
				JSONObject item = new JSONObject();
				item.put("id", i.interestId);
				item.put("name", i.interestName);
				store.put(item);
			}

			root.put("interests", store);
			store = new JSONArray();

			for (Affiliation a : affiliations) {
				JSONObject item = new JSONObject();
				item.put("id", a.organization.id);
				item.put("name", a.organization.name);
				item.put("type", a.type);
				item.put("caption", a.caption);
				store.put(item);
			}

			root.put("affiliations", store);

			root.put("aboutMe", aboutMe);
			if (hometown != null)
				root.put("hometown", hometown.code);

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return root.toString();
	}

	public void setFavorite(boolean favorite)
	{
		this.favorite = favorite;
		// Favoriting adds this profile to the registry list at most once. Unfavoriting removes it
		// and clears notifyEnabled locally without calling unsubscribe.
		if (favorite) {
			if (!ProfileRegistry.favorites.contains(this))
				ProfileRegistry.favorites.add(this);
		} else {
			ProfileRegistry.favorites.remove(this);
			this.notifyEnabled = false;
		}
	}

	public void toggleNotifications(Context context)
	{
        if (Preferences.isNetworkingSoundEnabled())
            AppUtils.playRawSound(context, R.raw.snd_swipe);

        if (Preferences.isNetworkingVibrateEnabled())
            AppUtils.vibrate(75L);

		// isNotifying is always false for a favorite, so every call on a favorite takes the
		// subscribe branch.
		if (!isNotifying()) {
            this.notifyEnabled = true;
            ApiClient.instance.subscribe(userId);
        } else {
            this.notifyEnabled = false;
            ApiClient.instance.unsubscribe(userId);
        }
	}

    public String getFirstName()
    {
		// An empty full name becomes " ", whose first space is at index 0, so the result is "".
		// "first last" gives "first".
		String name = fullName.length() > 0 ? fullName : " ";
        if ((name == null) || (name.length() == 0))
			return name;

        int p = name.indexOf(" ");
		return (p == -1) ? name : name.substring(0, p);
	}

    public boolean isSelf()
    {
        return this == ProfileRegistry.selfProfile;
    }

    public String getHandle()
    {
        // Spaces are dropped, so "a b" gives "@ab".
        return "@" + username.replaceAll(" ", "");
    }

    public Location2 getHometown()
    {
        return hometown;
    }

    public String getPreferredName()
    {
        return ((username != null) && (username.length() > 0)) ? username : fullName;
    }

    public String getFullName()
    {
        return ((fullName != null) && (fullName.length() > 0)) ? fullName : " ";
    }

	public void addAffiliation(Affiliation element)
	{
        // Duplicates, equal by organization id, are skipped after the dirty check.
        if (dirty) {
            affiliations.clear();
            interests.clear();
            dirty = false;
        }

        if (affiliations.contains(element))
            return;

        affiliations.add(element);
    }

	public void addInterest(Interest element)
	{
        if (dirty) {
            affiliations.clear();
            interests.clear();
            dirty = false;
        }

        // Duplicates are found by interestId through Interest.equals.
        if (interests.contains(element))
            return;

        interests.add(element);
    }

	public List<Affiliation> getAffiliationsOfType(int type)
	{
		List<Affiliation> results = new ArrayList<Affiliation>();
		for (Affiliation a: affiliations) {
			if (a.type == type)
				results.add(a);
		}

		return results;
	}

	public boolean hasAffiliation(Affiliation affiliation)
	{
		String id = affiliation.organization.id;

		for (Affiliation a : affiliations) {
			if (a.organization.id.equals(id))
				return true;
		}

		return false;
	}

	public void removeAffiliationsOfType(int type)
	{
		// The iterator's remove allows deleting while the list is being walked.
		ListIterator<Affiliation> it = affiliations.listIterator();
		while (it.hasNext()) {
			if (it.next().type == type)
				it.remove();
		}
	}

	public void removeAffiliation(Category org)
	{
		if (org == null)
			return;

		String id = org.id;

		// Only the first affiliation with that organization id is removed. Breaking right after
		// the removal is needed, because continuing a for-each loop over the changed list would
		// throw ConcurrentModificationException.
		for (Affiliation a : affiliations) {
			if (a.organization.id.equals(id)) {
				affiliations.remove(a);
				break;
			}
		}
	}

	public boolean hasInterest(Interest interest)
	{
        for (Interest i : interests) {
            if (i.interestId.equals(interest.interestId))
                return true;
        }
        return false;
    }

	/**
	 * Return true if this user is not a favorite and has notifications enabled.
	 */
	public boolean isNotifying()
	{
		return !favorite && notifyEnabled;
	}

	public boolean isOnline()
	{
		return online;
	}

	public boolean hasStateFlag()
	{
		// Tests bit value 4 of the kind stored by setKind.
		return (stateFlags & 4) > 0;
	}

	public boolean hasAvatar()
	{
		return (avatarPath != null) && (avatarPath.trim().length() > 0);
	}

	/**
	 * Asks each observer to refresh its view of this profile
	 */
	public void notifyListeners()
	{
		// Each observer must be a ProfileEditFragment, since it is cast to one.
		for (ProfileObserver po:listeners)
			((ProfileEditFragment) po).refreshUser();
	}

	@Override
	public String toString()
	{
		String name = getFirstName();
		// getFirstName returns "" for an unnamed profile, which becomes " " here.
		return (name.length() > 0) ? name : " ";
	}

	@Override
	public boolean equals(Object other)
	{
		if (! (other instanceof Profile))
			return false;

		Profile p = (Profile) other;
		return userId.equals(p.userId);
	}

	@Override
	public int hashCode()
	{
		return userId.hashCode();
	}

	public String getSortKey()
	{
		return Utils.getInitials(fullName);
	}

    public boolean isPremium()
    {
        return premium;
    }

    public interface ProfileObserver
    {
    }
}
