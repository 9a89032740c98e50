/*
 * Represents one exhibitor. ExhibitorList creates it from the list response with its id, name,
 * favorite flag, category, logo and list id. loadDetails later fills contact details, description,
 * social links, map and rating from a details JSON string. It sorts by name through Utils.collator
 * and matches search patterns against the accent-stripped name.
 */
package app.beacon;

import android.content.Context;

import app.media.Utils;
import app.notify.AppManager;

import com.calmetra.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Exhibitor extends Loadable implements SessionInfo, Comparable {

    /**
     * Final id that ExhibitorList.findById compares against.
     */
    public final String exhibitorId;
    public String name;
    public String logoUrl;
    public String info;
    public String websiteUrl;
    public String notes;
    public boolean favorite;
    public String location;
    public String category;
    /**
     * Starts as an empty string, so the category queries in ExhibitorList can call equals on it
     * before setListId runs.
     */
    public String listId = "";
    public JSONObject map;
    public String facebookUrl;
    public String twitterUrl;
    public String linkedinUrl;
    public String instagramUrl;
    public String youtubeUrl;
    public String phone;
    public String email;

    public int userRating;

    public int getId() {
        return AppManager.context.getResources().getColor(R.color.primary);
    }

    public static interface Listener {
        void onChanged();
    }

    public Exhibitor(final String exhibitorId, final String name, final boolean favorite) {
        this.exhibitorId = exhibitorId;
        this.name = name;
        this.favorite = favorite;
        this.loaded = true;
    }

    /**
     * Returns the first character of name. An empty name throws StringIndexOutOfBoundsException.
     */
    public String getDisplayName(Context context) {
        return name.substring(0, 1);
    }

    /**
     * Only name goes through Utils.stripAccents; pattern is used as given, as a plain substring
     * test.
     */
    public boolean matches(String pattern) {
        return Utils.stripAccents(name).contains(pattern);
    }

    public String getTitle() {
        return logoUrl;
    }

    public Set<Listener> listeners = new HashSet<Listener>();

    /**
     * Static entry point that ExhibitorHandler uses to fill an existing exhibitor from its details
     * reply.
     */
    public static void parseInto(Exhibitor exhibitor, String json){
        exhibitor.loadDetails(json);
    }

    /**
     * The seven keys from email through logo_url are required and read in order. A missing key
     * throws at that point, leaves every later field untouched and only prints the stack trace.
     * The social links and map are optional.
     */
    public void loadDetails(String json) {
        try {
            final JSONObject object = new JSONObject(json);
            email = object.getString("email");
            phone = object.getString("phone");
            location = object.getString("location");
            info = object.getString("info");
            websiteUrl = object.getString("website_url");
            notes = object.getString("notes");
            logoUrl = object.getString("logo_url");
            if (object.has("facebook_url")) {
                facebookUrl = object.getString("facebook_url");
            }
            if (object.has("twitter_url")) {
                twitterUrl = object.getString("twitter_url");
            }
            if (object.has("linkedin_url")) {
                linkedinUrl = object.getString("linkedin_url");
            }
            if (object.has("youtube_url")) {
                youtubeUrl = object.getString("youtube_url");
            }
            if (object.has("instagram_url")) {
                instagramUrl = object.getString("instagram_url");
            }
            if (object.has("snapchat_url")) {
                String snapUserName = object.getString("snapchat_url");
            }
            if(object.has("map")) {
                map = object.getJSONObject("map");
            }
            // userRating is read last, so when it is missing all the earlier fields are already
            // updated and userRating keeps its old value.
            int userRated = object.getInt("userRating");
            userRating = userRated;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRoom() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    /**
     * Casts without checking, so comparing with a non-Exhibitor throws ClassCastException.
     * getExhibitorsInCategory relies on this name order under Utils.collator when it sorts.
     */
    public int compareTo(Object o) {
        final Exhibitor exhibitor = (Exhibitor)o;
        return Utils.collator.compare(name, exhibitor.name);
    }

    public int getDay() {
        return -1;
    }

    public void setListId(String id) {
        this.listId = id;
    }

    public String getStartHour() {
        return name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
