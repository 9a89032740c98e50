/*
 * Models one speaker with contact, profile and session data, and defines how speakers sort and
 * match searches. A speaker starts from an id and names. loadProfile later fills the social
 * fields, rating, notes and time zone, then calls loadSessions. loadSessions reuses sessions that
 * ScheduleManager already knows and registers new ones there. compareTo puts speakers with a
 * position ahead of the rest, which are sorted by name.
 */
package app.beacon;

import android.content.Context;

import app.adapters.DisplayableItem;
import app.media.Utils;
import app.schedule.ScheduleManager;
import app.schedule.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Speaker extends Loadable implements DisplayableItem, Comparable {

    public interface Listener {
        public void notifyChanged();
    }

    public String id;
    public String firstName;
    public String lastName;
    public String jobTitle;
    public String company;
    public String photoUrl;
    public String info = "";
    public String listId = "";
    public boolean favorite = false;
    public List<Session> sessions;
    public String twitter, linkedin, facebook, instagram, youtube, notes;
    public int pos, userRating;
    public String timezone = "UTC";
    public Set<Listener> listeners = new HashSet<Listener>();

    public Speaker(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sessions = new ArrayList<Session>();
        this.loaded = true;
    }

    /**
     * Speakers with pos above 0 come first, in ascending pos: pos 2 against pos 5 gives -3, and
     * pos 3 against pos 0 gives -1. Speakers without a position follow, ordered by the collator on
     * last name, then first name, then id.
     */
    @Override
    public int compareTo(Object o) {
        Speaker other = (Speaker) o;
        if (this.pos > 0 && other.pos <= 0) return -1;
        if (other.pos > 0 && this.pos <= 0) return 1;
        if (this.pos > 0) return this.pos - other.pos;
        int result = Utils.collator.compare(this.lastName, other.lastName);
        if (result == 0) {
            result = Utils.collator.compare(this.firstName, other.firstName);
            if (result == 0) result = this.id.compareTo(other.id);
        }
        return result;
    }

    /**
     * The list is cleared first, so it holds only the sessions from this array. New sessions take
     * their time zone from this.timezone, which loadProfile sets before calling this. A
     * JSONException ends the loop early, and the sessions added up to that point stay in the list.
     */
    public final void loadSessions(JSONArray slots) {
        this.sessions.clear();
        try {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.getJSONObject(i);
                String id = "" + slot.getInt("id");
                Session session = ScheduleManager.getInstance().getSessionById(id);
                if (session == null) {
                    int startTime = slot.getInt("start");
                    int endTime = slot.getInt("end");
                    String title = slot.getString("title");
                    // Times arrive in seconds. The cast to long before multiplying by 1000 avoids
                    // int overflow; for example, 3600 becomes 3,600,000 ms.
                    session = new Session(id, title,
                            new Date((long) startTime * 1000),
                            new Date((long) endTime * 1000));
                    session.setTimeZone(this.timezone);
                    session.location = slot.getString("location");
                    ScheduleManager.getInstance().sessionsById.put(session.id, session);
                }
                // This runs even for a session taken from ScheduleManager, so the slot's flag
                // overwrites the shared session's value.
                session.favorite = slot.getBoolean("favorite");
                this.sessions.add(session);
            }
        } catch (JSONException e) {
        }
    }

    public static void parseProfile(Speaker speaker, String json) {
        speaker.loadProfile(json);
    }

    @Override
    public String getDisplayName(Context context) {
        // Speakers with a position share the label "#". Others use the first letter of their last
        // name, which needs a non-empty lastName.
        if (this.pos > 0) return "#";
        else return this.lastName.substring(0, 1);
    }

    @Override
    public boolean matches(String criteria) {
        // The fields are joined without separators, so a match can span two of them: firstName
        // "Ann" and lastName "Lee" match "nnLe". Only the speaker's side is accent-stripped, and
        // contains is case-sensitive.
        return Utils.stripAccents(this.firstName + this.lastName + this.info + this.jobTitle + this.company).contains(criteria);
    }

    /**
     * Fields are assigned in order, and a missing or mistyped key stops the parse at that point.
     * If "notes" is absent, info and userRating are updated, but notes, timezone and sessions keep
     * their old values.
     */
    public final void loadProfile(String json) {
        try {
            JSONObject profile = new JSONObject(json);
            this.twitter = profile.getString("twitter");
            this.linkedin = profile.getString("linkedin");
            this.facebook = profile.getString("facebook");
            this.instagram = profile.getString("instagram");
            this.youtube = profile.getString("youtube");
            // value is not kept, but a missing key still aborts parsing
            profile.getString("snapchat");
            this.info = profile.getString("info");
            this.userRating = profile.getInt("userRating");
            this.notes = profile.getString("notes");
            this.timezone = profile.getString("tz");
            JSONArray slots = profile.getJSONArray("sessions");
            this.loadSessions(slots);
        } catch (JSONException e) {
        }
    }

    public void setCompany(String company) {
        if (company != null && company.length() > 0) {
            this.company = company;
        }
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhotoUrl() {
        if (this.photoUrl == null || this.photoUrl.length() == 0) {
            // The default avatar URL is cached in the field, so later calls return it without
            // rebuilding it.
            this.photoUrl = Profile.buildAvatarUrl(null, 0);
        }
        return this.photoUrl;
    }

    public String getFullName() {
        return this.firstName + " " + this.lastName;
    }

    public String getTitleAndCompany() {
        StringBuffer buffer = new StringBuffer();
        if (this.jobTitle != null) buffer.append(this.jobTitle);
        if (this.company != null) {
            if (buffer.length() > 0) buffer.append(" @ ");
            buffer.append(this.company);
        }
        return buffer.toString();
    }

    public String getInitials() {
        StringBuffer buffer = new StringBuffer();
        if (this.firstName != null && this.firstName.length() > 0) {
            buffer.append(this.firstName.charAt(0));
        }
        if (this.lastName != null && this.lastName.length() > 0) {
            buffer.append(this.lastName.charAt(0));
        }
        return buffer.toString();
    }
}
