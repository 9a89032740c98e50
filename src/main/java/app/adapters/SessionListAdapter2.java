/*
 * Shows sessions held in a JSON object whose "sessions" array supplies each entry's id, title and
 * start and end times, with an optional "tz" zone for display. Each position is resolved to a
 * Session by looking up its id in the ScheduleManager singleton. A missing session is built from
 * the JSON and registered there, so later lookups by that id return the same object. getView
 * inflates a fresh row on every call, greys out sessions that have ended, and shows the day and a
 * short time range in the chosen zone.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.schedule.ScheduleManager;
import app.schedule.Session;

import com.calmetra.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListAdapter2 extends BaseAdapter {

    public final Context context;
    public final JSONObject json;
    public final SimpleDateFormat timeFormat;
    public final DateFormat dateFormat;
    public final TimeZone timeZone;

    public SessionListAdapter2(Context ctx, JSONObject data) {
        context = ctx;
        json = data;
        TimeZone tz = TimeZone.getDefault();
        timeFormat = new SimpleDateFormat("E d");
        // timeFormat gives the abbreviated weekday and day of month, and dateFormat gives the
        // locale's short time; getView combines both.
        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        try {
            // When "tz" is absent, getString throws, so the formatters keep the device zone and
            // timeZone stays at the device default. TimeZone.getTimeZone falls back to GMT for an
            // id it does not recognize.
            tz = TimeZone.getTimeZone(json.getString("tz"));
            timeFormat.setTimeZone(tz);
            dateFormat.setTimeZone(tz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        timeZone = tz;
    }

    @Override
    public int getCount() {
        try {
            return json.getJSONArray("sessions").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or non-array "sessions" value gives an empty list rather than an error.
        return 0;
    }

    @Override
    public Session getItem(int position) {
        try {
            JSONArray jsonData = json.getJSONArray("sessions");
            JSONObject jsonThis = jsonData.getJSONObject(position);
            // The numeric id becomes the string key that ScheduleManager uses.
            String compoundID = jsonThis.getInt("id")+"";
            Session thisSession = ScheduleManager.getInstance().getSessionById(compoundID);

            if (thisSession == null) {
                // start_date and end_date are seconds. Multiplying by 1000L in long arithmetic
                // avoids int overflow, so 1700000000 becomes 1700000000000 milliseconds.
                thisSession = new Session(compoundID,
                        jsonThis.getString("title"),
                        new Date(jsonThis.getInt("start_date") * 1000L),
                        new Date(jsonThis.getInt("end_date") * 1000L));
                thisSession.timeZone = timeZone;
                // NOTE:: We are modifying the schedule manager static by getting a session!!!
                ScheduleManager.getInstance().sessionsById.put(thisSession.id, thisSession);
            }
            return thisSession;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any JSON error returns null, and getView then returns an empty inflated row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Session session = getItem(position);
        View item = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false);
        if (session == null) {
            return item;
        }
        ((TextView) item.findViewById(R.id.title)).setText(session.title);
        // A negative compareTo result means the end time is before now.
        if (session.end.compareTo(new Date()) < 0) {
            ((TextView) item.findViewById(R.id.title)).setTextColor(context.getResources().getColor(R.color.black_secondary_text));
        }
        ((TextView) item.findViewById(R.id.location)).setText(timeFormat.format(session.start) + ", " + dateFormat.format(session.start) + " - " + dateFormat.format(session.end));
        return item;
    }
}
