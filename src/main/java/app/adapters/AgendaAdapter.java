/*
 * Feeds a ListView with one day's agenda. setData merges meetings and sessions into one sorted
 * list of schedule items, and applyFilter builds the displayed rows from that list. It keeps only
 * items that pass the current filter criteria and inserts a null row before each run of items with
 * a new start-time label. getView draws null rows as time headers and the other rows as session or
 * meeting cards, and getItemViewType keeps the two kinds in separate recycling pools. All time
 * text goes through one shared static formatter, whose time zone is set to the item's own zone
 * just before each format call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.meetings.Meeting;
import app.schedule.ScheduleItem;
import app.schedule.Session;

import com.calmetra.R;
import com.calmetra.activities.AgendaFilterActivity;

import java.text.DateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apmem.tools.layouts.FlowLayout;

public class AgendaAdapter extends BaseAdapter {
    /**
     * Shared by every adapter instance, so its time zone must be set immediately before
     * formatting; the previous caller may have left another zone in place.
     */
    public final static DateFormat TIME_FORMAT =
            DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    public final Context context;
    public final ListView listView;

    /**
     * Sorted source list. It stays null until setData runs, so setData must come before
     * applyFilter, setFilter or any row lookup.
     */
    public List<ScheduleItem> items;
    // Rows of the list; a null row is a time header
    public Vector<ScheduleItem> rows;

    /**
     * May be null; it is passed unchanged to each item's matchesFilter.
     */
    public AgendaFilterActivity.FilterCriteria filter;
    /**
     * Day page this adapter shows; the pager uses it to find the adapter again when that page is
     * destroyed or refreshed.
     */
    public int dayIndex;

    public AgendaAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setFilter(AgendaFilterActivity.FilterCriteria filter) {
        this.filter = filter;
        applyFilter();
    }

    /**
     * Rebuilds rows from items in order. An item with a session is tested by the session,
     * otherwise by its meeting, and one with neither is dropped. Because items is sorted, equal
     * times sit together: kept items at 9:00, 9:00 and 10:30 give rows [null, a, b, null, c]. Only
     * the previous kept item's label is compared, so items with the same formatted text share a
     * header even when their zones differ.
     */
    public final void applyFilter() {
        rows = new Vector<>();

        String lastTime = "";
        for (ScheduleItem item : items) {
            AgendaFilterActivity.FilterCriteria filter = this.filter;
            boolean matchesFilter = false;
            if (item.session != null) {
                matchesFilter = item.session.matchesFilter(filter);
            } else if (item.meeting != null) {
                matchesFilter = item.meeting.matchesFilter(filter);
            }

            if (!matchesFilter) continue;

            String timeLabel = formatTime(item);
            if (!timeLabel.equals(lastTime)) {
                // The header row holds no item; getView takes its text from the row after it, so a
                // header is never the last row.
                rows.add(null);
                lastTime = timeLabel;
            }
            rows.add(item);
        }

        // Makes the ListView query getCount and getView again against the new rows.
        notifyDataSetChanged();
    }

    /**
     * Meetings are added before sessions and Collections.sort is stable, so items that compare
     * equal keep meetings ahead of sessions. Rows are then rebuilt with whatever filter is
     * currently assigned.
     */
    public void setData(List<Session> sessions, List<Meeting> meetings) {
        this.items = new LinkedList<>();
        for (Meeting meeting : meetings) {
            items.add(new ScheduleItem(meeting));
        }
        for (Session session : sessions) {
            items.add(new ScheduleItem(session));
        }

        Collections.sort(items);
        applyFilter();
    }

    public ScheduleItem getTypedItem(int position) {
        return rows.get(position);
    }

    /**
     * Uses the session's zone, or the meeting's zone when there is no session, then formats the
     * item's date. Rows only hold items that have a session or a meeting, because applyFilter
     * drops the rest.
     */
    public final String formatTime(ScheduleItem item) {
        TIME_FORMAT.setTimeZone(item.session != null ? item.session.timeZone : item.meeting.getTimeZone());
        return TIME_FORMAT.format(item.getDate());
    }

    /**
     * Caches a schedule row's child views and is stored as the view's tag, so a recycled row is
     * rebound without repeating the findViewById lookups.
     */
    public class ScheduleItemHolder {
        public final TextView title;
        public final TextView times;
        public final TextView speakers;
        public final TextView location;
        public final FlowLayout tracks;
        public final ImageView video;
        public final ImageView starred;
        public final ImageView registered;

        public ScheduleItemHolder(View view) {
            title = view.findViewById(R.id.title);
            times = view.findViewById(R.id.times);
            speakers = view.findViewById(R.id.speakers_list);
            location = view.findViewById(R.id.location);
            tracks = view.findViewById(R.id.tracks_layout);
            video = view.findViewById(R.id.video);
            starred = view.findViewById(R.id.starred);
            registered = view.findViewById(R.id.registered);
        }
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleItem item = rows.get(position);
        // A header is inflated fresh each time and labelled with the time of the item that follows
        // it.
        if (item == null) {
            TextView headerView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_agenda_header, parent, false);
            headerView.setText(formatTime(getTypedItem(position + 1)));
            return headerView;
        }

        View view;
        ScheduleItemHolder holder;
        // Recycled views come only from type 1 rows, so the tag here is always a
        // ScheduleItemHolder.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false);
            holder = new ScheduleItemHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ScheduleItemHolder) view.getTag();
        }

        // Each branch sets the visibility of every widget, because a recycled view may last have
        // shown the other kind of item; meeting rows hide all widgets that only sessions use.
        if (item.session == null) {
            final Meeting meeting = item.meeting;
            holder.title.setText(context.getString(R.string.TITLE_MEETING_WITH) + " " + meeting.nickname);
            holder.video.setVisibility(View.GONE);
            holder.starred.setVisibility(View.GONE);
            holder.registered.setVisibility(View.GONE);
            // Meeting times use the meeting's own time zone.
            TIME_FORMAT.setTimeZone(meeting.getTimeZone());
            holder.times.setText(TIME_FORMAT.format(meeting.startDate) + " - " + TIME_FORMAT.format(meeting.endDate));
            holder.speakers.setVisibility(View.GONE);
            holder.location.setVisibility(View.GONE);
            holder.tracks.setVisibility(View.GONE);
        } else {
            final Session session = item.session;
            holder.title.setText(session.title);
            holder.video.setVisibility(session.videoUrl != null && session.videoUrl.length() > 0 ? View.VISIBLE : View.GONE);
            // Registered takes precedence over favorite, so at most one of the two icons shows.
            if (session.registered) {
                holder.registered.setVisibility(View.VISIBLE);
                holder.starred.setVisibility(View.GONE);
            } else if (session.favorite) {
                holder.registered.setVisibility(View.GONE);
                holder.starred.setVisibility(View.VISIBLE);
            } else {
                holder.registered.setVisibility(View.GONE);
                holder.starred.setVisibility(View.GONE);
            }

            TIME_FORMAT.setTimeZone(session.timeZone);
            holder.times.setText(TIME_FORMAT.format(session.start) + " - " + TIME_FORMAT.format(session.end));

            // Speakers are sorted in place on the session's own list. One or two speakers are
            // listed by name; with more, the first two are named and the rest counted, so four
            // speakers give "A B, C D + 2".
            if (session.speakers != null && !session.speakers.isEmpty()) {
                Collections.sort(session.speakers);

                if (session.speakers.size() == 1) {
                    holder.speakers.setText(session.speakers.get(0).firstName + " " + session.speakers.get(0).lastName);
                } else if (session.speakers.size() == 2) {
                    holder.speakers.setText(session.speakers.get(0).firstName + " " + session.speakers.get(0).lastName + ", " + session.speakers.get(1).firstName + " " + session.speakers.get(1).lastName);
                } else {
                    holder.speakers.setText(session.speakers.get(0).firstName + " " + session.speakers.get(0).lastName + ", " + session.speakers.get(1).firstName + " " + session.speakers.get(1).lastName + " + " + (session.speakers.size() - 2));
                }

                holder.speakers.setVisibility(View.VISIBLE);
            } else {
                holder.speakers.setVisibility(View.GONE);
            }

            if (session.hasLocation()) {
                holder.location.setText(session.location);
                holder.location.setVisibility(View.VISIBLE);
            } else {
                holder.location.setVisibility(View.GONE);
            }

            if (session.categories != null) {
                session.addTags(context, holder.tracks);
                holder.tracks.setVisibility(View.VISIBLE);
            } else {
                holder.tracks.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two pools: 0 for time headers and 1 for items. getItemViewType must stay within 0..1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return rows.get(position) != null ? 1 : 0;
    }
}
