/*
 * Static registry of profiles shared across the app: every profile by id, the active ones, the
 * local favorites and the user's own profile, plus comparators for sorting by name or by score.
 * initialize must run first, because every map and list is null until then, and calling it again
 * drops all state. getOrCreateProfile keeps one instance per userId in the map, so updates land on
 * the shared object that other code holds.
 */
package app.beacon;

import app.database.realm.ChatDatabase;
import app.media.Utils;
import app.mint.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProfileRegistry
{
    public static Map<String, Profile> profilesById;

    public static List<Profile> profileList;

    // User profile for self
    public static Profile selfProfile;

    // Active profiles, keyed by userId
    public static Map<String, Profile> activeProfiles;

    // All favorites
    public static List<Profile> favorites;

    public interface ProfileListener
    {
        void onProfileUpdated(Profile profile);

        void onProfilesChanged();
    }

    public static Set<ProfileListener> listeners = new HashSet<>();

    public static Comparator<Profile> nameComparator;

    public static Comparator<Profile> scoreComparator;

    public static void initialize()
    {
        // A map of all profiles, keyed by userId
        profilesById = new HashMap<>();

        profileList = new ArrayList<>();

        activeProfiles = new HashMap<>();

        // The local favorite list
        favorites = new ArrayList<>();

        // A local profile with id "1" until loadSelfProfile replaces it with one read from the
        // chat database.
        selfProfile = new Profile("1", "", "");

        nameComparator = new Comparator<Profile>() {
            public int compare(Profile a, Profile b)
            {
                int res = Utils.collator.compare(a.getFullName(), b.getFullName());
                // Names are ordered by the shared collator, and equal names fall back to
                // numericId.
                return (res == 0) ? a.numericId - b.numericId : res;
            }
        };

        scoreComparator = new Comparator<Profile>() {
            public int compare(Profile a, Profile b)
            {
                // Higher scores come first. getScore prunes spent boosts, so sorting also changes
                // the profiles' boost lists.
                int res = b.getScore() - a.getScore();
                return (res == 0) ? a.numericId - b.numericId : res;
            }
        };
    }

    /**
     * Returns the cached profile for userId, creating it if needed, and
     * updates its name and avatar path when they are given.
     */
    public static Profile getOrCreateProfile(String userId, String fullName, String avatarPath)
    {
        // Lookup, creation and field updates happen under the lock on profilesById. The getters
        // below read the map without taking it.
        synchronized (profilesById) {
            Profile profile = profilesById.get(userId);
            if (profile == null) {
                profile = new Profile(userId, fullName, avatarPath);
                profilesById.put(userId, profile);
            }

            // A null or empty name or avatar leaves the stored value as it is, so partial updates
            // do not erase it.
            if ((fullName != null) && (fullName.length() > 0))
                profile.fullName = fullName;

            if ((avatarPath != null) && (avatarPath.length() > 0)) {
                // A full avatar url is shrunk to the region-name form that buildAvatarUrl expects.
                // A digit above 4 after "://cdn" gives "eu"; otherwise, or with no "://cdn", the
                // region is "us". The name is the text after "avatars/" up to the first '-', or
                // else up to the first '.', so "avatars/abc-162x162.jpg" with cdn digit 7 becomes
                // "eu-abc".
                if (avatarPath.indexOf("avatars/") > 0) {
                    String regionCode = "us";

                    // The digit after "://cdn" selects the region
                    int k = avatarPath.indexOf("://cdn");
                    if (k > 0) {
                        int cdn = Character.digit(avatarPath.charAt(k + 6), 10);
                        regionCode = (cdn > 4) ? "eu" : "us";
                    }

                    String result = avatarPath.substring(avatarPath.indexOf("avatars/") + 8);

                    if (result.indexOf("-") > 0)
                        result = result.substring(0, result.indexOf("-"));
                    else if (result.indexOf(".") > 0)
                        result = result.substring(0, result.indexOf("."));

                    result = regionCode + "-" + result;

                    AppUtils.logDebugTagged("UserManager", avatarPath);
                    AppUtils.logDebugTagged("UserManager", result);
                    avatarPath = result;
                }

                profile.avatarPath = avatarPath;
            }
            return profile;
        }
    }

    public static Profile getProfileById(long profileId)
    {
        return profilesById.get(String.valueOf(profileId));
    }

    public static Profile getProfile(String profileId)
    {
        return profilesById.get(profileId);
    }

    public static void clearActiveProfiles()
    {
        synchronized (activeProfiles) {
            activeProfiles.clear();
        }
    }

    public static void addActiveProfile(Profile profile)
    {
        synchronized (activeProfiles) {
            // An id that is already present keeps its first profile object.
            if (activeProfiles.containsKey(profile.userId))
                return;

            activeProfiles.put(profile.userId, profile);
        }
    }

    /**
     * A contact of the network (ADD_CONTACT): active, and among the favorites exactly when it is
     * one.
     */
    public static void addContact(Profile profile)
    {
        addActiveProfile(profile);

        // Brings the favorites list in line with the profile's favorite flag, adding the profile
        // at most once.
        if (!profile.favorite)
            favorites.remove(profile);
        else if (!favorites.contains(profile))
            favorites.add(profile);
    }

    public static void removeActiveProfile(Profile profile)
    {
        synchronized (activeProfiles) {
            activeProfiles.remove(profile.userId);
        }
    }

    /**
     * @return Active profiles sorted by score
     */
    public static List<Profile> getActiveProfilesByScore()
    {
        List<Profile> profiles;

        // Take a snapshot of the active profiles.
        synchronized (activeProfiles) {
            // The copy is taken under the lock and sorted outside it, so scoring does not block
            // writers. Callers get a read-only list.
            profiles = new ArrayList<>(activeProfiles.values());
        }

        Collections.sort(profiles, scoreComparator);
        return Collections.unmodifiableList(profiles);
    }

    public static List<Profile> getFavorites()
    {
        // Returns a name-sorted copy, so callers may change it without touching the registry list.
        List<Profile> list = new ArrayList<>(favorites);
        Collections.sort(list, nameComparator);
        return list;
    }

    public static void loadSelfProfile(long myId)
    {
        ProfileRegistry.selfProfile = ChatDatabase.instance.loadProfile(myId);
    }



    public static void notifyProfileUpdated(Profile profile)
    {
        // Listeners are called in HashSet order, not registration order.
        for (ProfileListener eventListener : listeners)
            eventListener.onProfileUpdated(profile);
    }
}
