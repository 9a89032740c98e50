/*
 * Holds app-wide mutable state in one shared instance: display color, bit flags, a settings JSON
 * string, speakers, badge and attribute caches, and network filters. The lookups getBadge,
 * getAttribute and getSpeaker create and store an entry on a miss, so for any id they return a
 * non-null object. The flag and settings queries read flags, optionFlags and settingsJson, and
 * reset() returns most of these to their defaults. applyFilter pushes a tweet into the shared
 * TweetFeed and then has each of its listeners refresh.
 */
package app.beacon;

import android.content.res.Resources;
import android.text.ClipboardManager;

import app.media.SocialNetworks;
import app.notify.AppManager;
import app.ui.screens.BuzzFragment;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public final class AppState {

    public static volatile  AppState instance = null;
    public static boolean ready = false;

    public AppState() {
        new ArrayList<String>();
        sessionToken = "";
        eventInfo = null;
        counter = 0;
        ClipboardManager clipboardManager = (ClipboardManager) AppManager.context.getSystemService("clipboard");
    }

    public String token;
    public int eventId;
    public List<Option> notes = new ArrayList<Option>(10);
    public HashMap<String, Category> badges = new HashMap<String, Category>();
    public HashMap<String, Interest> attributes = new HashMap<String, Interest>();
    public boolean pendingSync = false;
    public long lastSync;
    public boolean offline = false;
    private List<String> filters = new ArrayList<String>();
    public String query = "";
    public  String settingsJson = "";
    /**
     * Zero means no custom color has been set; getPrimaryColor then falls back to the
     * R.color.primary resource.
     */
    public int primaryColor = 0;
    private String selectedDate = "";

    public int flags = 0;
    public int optionFlags = 0;
    /**
     * -1 means nothing is selected; reset() restores this value.
     */
    public int selectedIndex = -1;
    public String message = "";
    public String sessionToken;
    public EventInfo eventInfo ;
    public int counter;
    /** Added to the network news count on its tab's badge (TopiFragmentActivity.refreshToolbarAndTabs). */
    public int unreadWallCount;
    // The event's POLY_CONFIG JSON as received, and push tokens the server reported invalid.
    public String config;
    public Set<String> invalidTokens = new HashSet<String>();
    public int schoolCategoryId;


    /**
     * Zero is the unset marker. For example, primaryColor 0 returns R.color.primary, and any other
     * value is returned as is. A color whose int value is 0 (fully transparent black) therefore
     * can't be kept as a custom color.
     */
    public int getPrimaryColor(final Resources resources) {
        return primaryColor == 0 ? resources.getColor(R.color.primary) : primaryColor;
    }

    /**
     * Get-or-create: the first call for an id stores a Category built with the given name. Later
     * calls return that same object and ignore the name passed in.
     */
    public Category getBadge(String id, String name) {
        Category badge = badges.get(id);
        if (badge == null) {
            badge = new Category(id, name);
            badges.put(id, badge);
        }
        return badge;
    }

    /**
     * The tweet is added to TweetFeed.INSTANCE before any listener is notified, so each
     * refreshTweets call already sees the new entry.
     */
    public void applyFilter(Tweet tweet) {
        TweetFeed.INSTANCE.addTweet(tweet);
        // This raw cast needs every registered listener to be a BuzzFragment; any other type
        // throws ClassCastException during iteration.
        for (BuzzFragment listener : (Set<BuzzFragment>) (Set) TweetFeed.INSTANCE.listeners) {
            listener.refreshTweets();
        }
    }

    /**
     * Same get-or-create rule as getBadge, but keyed into the attributes map with Interest
     * objects.
     */
    public Interest getAttribute(String id, String name) {
        Interest role = attributes.get(id);
        if (role == null) {
            role = new Interest(id, name);
            attributes.put(id, role);
        }
        return role;
    }

    public List<FileType> fileTypes = new ArrayList<FileType>();


   /**
    * Clears the settings, color, flags, date, query, session token and selection. It leaves
    * optionFlags, token, the lists and the maps as they are.
    */
   public void reset() {
        settingsJson = "";
        primaryColor = 0;
        flags = 0;
        selectedDate = "";
        query = "";
        sessionToken = "";
        selectedIndex = -1;
    }

    public List<Speaker2> speakers = new ArrayList<Speaker2>() ;

    /**
     * Returns a new list, in list order, of the speakers that are favorites and whose group equals
     * the argument. Unlike countByGroup, it does not synchronize on speakers.
     */
    public List<Speaker2> getSpeakersByGroup(String group) {
        List<Speaker2> list = new ArrayList<Speaker2>();
        Iterator i$ = speakers.iterator();

        while(i$.hasNext()) {
            Speaker2 s = (Speaker2)i$.next();
            if(s.favorite && s.group.equals(group)) {
                list.add(s);
            }
        }

        return list;
    }

    /*
 * Speakers
 */

    public int countByGroup(String group) {
        int count = 0;
        // Locks the speakers list, so code holding the same lock can't add entries during the
        // count. Favorites are not filtered here.
        synchronized(this.speakers) {
            Iterator i$ = this.speakers.iterator();

            while(true) {
                if(!i$.hasNext()) {
                    return count;
                }

                Speaker2 s = (Speaker2)i$.next();
                if(s.group.equals(group)) {
                    ++count;
                }
            }
        }
    }

    /**
     * Linear search under the speakers lock. On a miss, a Speaker2 holding only the id is appended
     * and returned. Later calls for that id then find it, so repeated lookups don't add
     * duplicates.
     */
    public Speaker2 getSpeaker(final String speakerId) {
        synchronized(this.speakers) {
            Iterator i$ = this.speakers.iterator();

            Speaker2 sp;
            do {
                if(!i$.hasNext()) {
                    Speaker2 speaker = new Speaker2(speakerId);
                    this.speakers.add(speaker);
                    return speaker;
                }
                sp = (Speaker2)i$.next();
            } while(!sp.speakerId.equals(speakerId));

            return sp;
        }
    }

    public void onFilterRemoved(final String name) {
    }

    public void onQueryChanged(final String query) {
    }

    public void onSortChanged(final String sort) {
    }

    public void onDateChanged(String date) {
    }

    public void onFilterAdded(final String name) {
    }

    public void onSpeakerSelected(final String name) {
    }

    public void onTagChanged(final String tag) {
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change what isFilterEnabled sees.
     */
    public List<String> getFilters() {
        return filters;
    }

    /**
     * Maps a tab position to a network short name through SocialNetworks.networkShortNames, then
     * checks whether that name is in filters.
     */
    public boolean isFilterEnabled(final int position) {
        return filters.contains(SocialNetworks.networkShortNames.get(position));
    }

    public boolean isOptionEnabled() {
        // Tests bit 0x200 of optionFlags. For example, optionFlags 0x201 gives true and 0x1FF
        // gives false.
        return (optionFlags & 0x200) > 0;
    }

    public boolean isVisible() {
        // Visible while bit 0x80 is clear. For example, flags 0x100 is visible and flags 0x180 is
        // not.
        return ((flags & 0x80) == 0);
    }

    /**
     * Tests bit 0x100 of flags; reset() clears it along with the rest of flags.
     */
    public boolean isDemoMode() {
        return ((flags & 0x100) > 0);
    }



    /**
     * Parses settingsJson on every call and reads settings[event].rating. Any exception falls
     * through to return true: settings that don't parse, a missing event object, or a missing
     * rating key.
     */
    public boolean isRated(final String event) { //rated mean evaluation
        try {
            if((new JSONObject(settingsJson)).getJSONObject(event).getBoolean("rating")){
                return true;
            }
            return false;
        } catch (Exception ex) {
        }
        return true;

    }


    /**
     * Reads agenda.roomsFilter in the same way as isRated, and returns true whenever the value
     * can't be read.
     */
    public boolean isRoomsFilterOn() {
        try {
            if((new JSONObject(settingsJson)).getJSONObject("agenda").getBoolean("roomsFilter")){
                return true;
            }
            return false;
        } catch (Exception ex) {
        }
        return true;

    }
}
