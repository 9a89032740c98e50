/*
 * Keeps one shared schedule: loadSchedule fetches the get_schedule response, and parseSchedule
 * fills the category list, then rebuilds two session indexes, one by day key in a TreeMap and one
 * by session id. Categories are parsed before sessions because each session resolves its category
 * ids through findCategory. The read methods derive day lists, today's position, distinct category
 * names and rooms from these indexes. Every date call shares the static dateFormat, so each one
 * first resets its time zone.
 */
package app.schedule;

import android.os.Handler;
import android.os.Message;

import app.beacon.Loadable;
import app.net.ApiClient;
import app.ui.screens.AgendaFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleManager extends Loadable {
    public static ScheduleManager instance;
    /**
     * Its time zone is mutable shared state, so each method sets it just before formatting or
     * parsing.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public List<Category> categories = new ArrayList<>();
    public String timeZoneId = "UTC";
    /**
     * Zero-padded "yyyy-MM-dd" keys sort in calendar order, so iteration and index positions run
     * from the first day onward.
     */
    public final TreeMap<String, List<Session>> sessionsByDate = new TreeMap<>();
    public final HashMap<String, Session> sessionsById = new HashMap<>();
    public Set<Listener> listeners = new HashSet<>();
    public boolean loaded2;

    public boolean registration;

    public interface Listener {
        void refreshAgenda(int day);
    }

    public static ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();
        }
        return instance;
    }

    /**
     * After parsing, the callback clears the loaded flag inherited from Loadable and posts an
     * empty message with what 0 to the caller's handler.
     */
    public void loadSchedule(Handler handler) {
        ApiClient client = ApiClient.instance;
        client.sendRequest(client.buildUrl(new Object[]{"get_schedule"}), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ScheduleManager.parseScheduleInto(ScheduleManager.this, (String) msg.obj);
                ScheduleManager.this.loaded = false;
                handler.sendMessage(Message.obtain(handler, 0, null));
            }
        });
    }

    public static void parseScheduleInto(ScheduleManager manager, String json) {
        manager.parseSchedule(json);
    }

    /**
     * A missing "tz", "categories" or "sessions" key aborts before the session indexes are
     * cleared, so the previous sessions stay. Categories are upserted rather than replaced, so ids
     * absent from this response remain in the list.
     */
    public final void parseSchedule(String xml) {
        try {
            JSONObject response = new JSONObject(xml);
            timeZoneId = response.getString("tz");
            registration = response.optBoolean("registration", false);
            JSONArray categoryList = response.getJSONArray("categories");
            // parseCategory swallows its own field errors, so this catch fires only when an entry
            // is not an object, and it skips the remaining categories.
            try {
                for (int i = 0; i < categoryList.length(); i++) {
                    parseCategory(categoryList.getJSONObject(i));
                }
            } catch (JSONException e) {
                // Ignore
            }
            JSONArray sessionArray = response.getJSONArray("sessions");
            sessionsByDate.clear();
            sessionsById.clear();
            parseSessions(sessionArray);
        } catch (JSONException e) {
            // Ignore
        }
    }

    /**
     * A name such as "Dev - Android" contributes both "Dev" and the full name, matching the prefix
     * test in Session.matchesFilter; the set drops duplicates and the result sorts
     * case-sensitively.
     */
    public List<String> getCategoryNames() {
        Set<String> names = new HashSet<>();
        for (Category category : this.categories) {
            String name = category.name;
            int dashIndex = name.indexOf(" - ");
            // Greater than zero, so a name starting with " - " is not split into an empty prefix.
            if (dashIndex > 0) {
                names.add(name.substring(0, dashIndex));
            }
            names.add(name);
        }
        List<String> result = new LinkedList<>(names);
        Collections.sort(result);
        return result;
    }

    public List<String> getLocations() {
        Set<String> locations = new HashSet<>();
        for (Session session : this.sessionsById.values()) {
            if (session.hasLocation()) {
                locations.add(session.location);
            }
        }
        List<String> result = new LinkedList<>(locations);
        Collections.sort(result);
        return result;
    }

    public void onUpdate(int i) {
    }

    public final Category findCategory(int i) {

        for (Category category : this.categories) {
            if (category.id == i) {
                return category;
            }
        }
        return null;
    }

    /**
     * The key is formatted in GMT, and dates from getDates are GMT midnights of stored keys, so
     * they round-trip to existing keys; a date with no key yields null and the sort throws.
     * Unfiltered, the stored list itself is returned, sorted in place by start time.
     */
    public List<Session> getSessionsOn(Date date, boolean favoritesOnly) {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        List<Session> sessions = this.sessionsByDate.get(dateFormat.format(date));
        Collections.sort(sessions);

        if (favoritesOnly) {
            List<Session> list = new LinkedList<>();
            for (Session  session : sessions) {
                if (session.favorite) {
                    list.add(session);
                }
            }
            return list;
        }
        return sessions;

    }

    public List<Date> getDates() {
        List<Date> dates = new ArrayList<>();
        for (String key : this.sessionsByDate.keySet()) {
            try {
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                dates.add(dateFormat.parse(key));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dates;
    }

    /**
     * Formats the current moment in the event time zone and returns its position among the sorted
     * day keys, or -1 if no session falls today; with three keyed days and today the second, the
     * result is 1.
     */
    public int getTodayIndex() {
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        String today = dateFormat.format(new Date());
        int index = 0;
        for (String key : this.sessionsByDate.keySet()) {
            if (key.equals(today)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * The day key uses the session's own time zone, which parseSessions sets to the event zone
     * first. A repeated id replaces the sessionsById entry, but the day list keeps both objects.
     */
    public final void addSession(Session session) {
        String time;
        dateFormat.setTimeZone(session.timeZone);
        time = dateFormat.format(session.start);
        if (!sessionsByDate.containsKey(time)) {
            sessionsByDate.put(time, new ArrayList<Session>());
        }
        sessionsByDate.get(time).add(session);
        sessionsById.put(session.id, session);
    }

    public final void parseSessions(JSONArray sessionArray) {
        try {
            for (int i = 0; i < sessionArray.length(); i++) {
                JSONObject sessionJSON = sessionArray.getJSONObject(i);

                // Times arrive as whole seconds; 1000L keeps the product in long, since an int
                // product overflows above 2,147,483 seconds. Unknown category ids below add null
                // entries, and the first malformed session stops the loop, keeping those added
                // before it.
                Session session = new Session("" + sessionJSON.getInt("id"), sessionJSON.getString("title"),
                        new Date(sessionJSON.getInt("start") * 1000L), new Date(sessionJSON.getInt("end") * 1000L));
                session.setTimeZone(timeZoneId);
                session.location = sessionJSON.getString("location");
                if (sessionJSON.has("video_url")) {
                    session.videoUrl = sessionJSON.getString("video_url");
                }
                if (sessionJSON.has("categories")) {
                    List<Category> categories = new LinkedList<>();
                    JSONArray categoryList = sessionJSON.getJSONArray("categories");
                    for (int j = 0; j < categoryList.length(); ++j) {
                        categories.add(findCategory(categoryList.getInt(j)));
                    }
                    session.categories = categories;
                }
                if (sessionJSON.has("speakers")) {
                    session.parseSpeakers(sessionJSON.getJSONArray("speakers"));
                }
                session.favorite = sessionJSON.getBoolean("favorite");
                session.registered = sessionJSON.getBoolean("registered");
                addSession(session);
            }
        } catch (JSONException e) {
            // Ignore
        }
    }


    /**
     * Updates an existing category in place, so sessions already holding that object see the new
     * name and colors.
     */
    public Category addCategory(int id, String name, String backgroundHex, String textHex) {
        Category category = findCategory(id);
        if (category == null) {
            category = new Category(id, name, backgroundHex, textHex);
            categories.add(category);
        } else {
            category.name = name;
            category.setBackgroundColor(backgroundHex);
            category.setTextColor(textHex);
        }
        return category;
    }

    /**
     * Returns null when any of id, name, color or text_color is missing.
     */
    public final Category parseCategory(JSONObject categoryJSON) {
        try {
            return addCategory(categoryJSON.getInt("id"), categoryJSON.getString("name"),
                    categoryJSON.getString("color"), categoryJSON.getString("text_color"));
        } catch (JSONException e) {
            return null;
        }
    }

    public Session getSessionById(String id) {
        return sessionsById.get(id);
    }

    /**
     * Every registered listener must be an AgendaFragment; any other Listener implementation
     * throws ClassCastException here.
     */
    public void notifyListeners() {
        for (Listener listener : this.listeners) {
            ((AgendaFragment) listener).reloadAgenda();
        }
    }
}
