/*
 * Represents a speaker held in AppState.speakers. AppState.getSpeaker creates one with just an id,
 * and the other fields are public and set directly. loadDetails fills contact details, description
 * and social links from a details JSON string. compareTo sorts by order and then by name, and
 * notifyListeners sets loaded and calls each registered Listener.
 */
package app.beacon;

import android.content.Context;

import app.media.Utils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Speaker2 extends Loadable implements SessionInfo, Comparable {

    public final String speakerId;
    public int rank;
    public String name;
    public String info;
    public String imageUrl;
    public int type = 0;
    public int priority = 0;
    int weight = 0;
    public boolean favorite = false;
    public String category;
    private Set<Listener> listeners = new HashSet<Listener>();
    public int order;
    public String email;
    public String phone;
    String location;
    /**
     * Starts as an empty string, so the group filters in AppState can call equals on it without a
     * null check.
     */
    public String group = "";
    public boolean featured;

    public int getId() {
        return priority;
    }

    public String getDisplayName(Context context) {
        return null;
    }

    public boolean matches(String pattern) {
        return Utils.stripAccents(name).contains(pattern);
    }

    public String getTitle() {
        return imageUrl;
    }

    public static interface Listener {
        void onChanged();
    }

    public String facebookUrl;
    public String twitterUrl;
    public String linkedinUrl;
    public String instagramUrl;
    public String youtubeUrl;
    public String website;
    public String googlePlusUrl;

    /**
     * Static entry point that lets other classes fill an existing speaker, since loadDetails
     * itself is private.
     */
    public static void parseInto(Speaker2 speaker, String json){
        speaker.loadDetails(json);
    }

    /**
     * email, phone and info are required, in that order. A missing one throws, ends parsing and
     * leaves every later field as it was, and the exception is dropped without logging. Social
     * links are copied only when present.
     */
    private void loadDetails(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            email = obj.getString("email");
            phone = obj.getString("phone");
            info = obj.getString("info");

            if (obj.has("facebook_url")) {
                facebookUrl = obj.getString("facebook_url");
            }
            if (obj.has("twitter_url")) {
                twitterUrl = obj.getString("twitter_url");
            }
            if (obj.has("linkedin_url")) {
                linkedinUrl = obj.getString("linkedin_url");
            }
            if (obj.has("youtube_url")) {
                youtubeUrl = obj.getString("youtube_url");
            }
            if (obj.has("instagram_url")) {
                instagramUrl = obj.getString("instagram_url");
            }
            if (obj.has("snapchat_url")) {
                String snapUserName = obj.getString("snapchat_url");
            }
        } catch (JSONException e) {
        }
    }

    /**
     * loaded is set before the listeners are called, so each onChanged already sees loaded as
     * true.
     */
    public void notifyListeners(){
        loaded = true;
        for (final Listener listener : listeners) {
            listener.onChanged();
        }
    }

    public Speaker2(String speakerId){
        this.speakerId = speakerId;
        loaded = true;
    }

    public String getRoom() {
        return category;
    }

    /**
     * Ascending by order, with collator name order when orders are equal. For example, orders 2
     * and 5 give -3, so the speaker with order 2 sorts first.
     */
    public int compareTo(Object o) {
        final Speaker2 other = (Speaker2)o;
        return (order != other.order) ? order - other.order : Utils.collator.compare(name, other.name);
    }

    public int getDay() {
        return type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getStartHour() {
        return name;
    }
}
