/*
 * Supplies one ViewPager page per schedule date, each page a ListView backed by its own
 * AgendaAdapter loaded with that date's sessions and meetings. Live adapters are kept in a set:
 * they are added when a page is built and removed when it is destroyed, so refreshAdapters can
 * reload every live day from ScheduleManager and MeetingStore. Row taps open the session screen or
 * pass meetings to the page listener. Today's page opens scrolled to the first time slot that has
 * not yet ended.
 */
package app.adapters;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import app.meetings.MeetingStore;
import app.schedule.ScheduleItem;
import app.schedule.ScheduleManager;
import app.schedule.Session;
import app.media.Utils;
import app.ui.screens.AgendaMeetingListener;
import app.ui.screens.VisibleTabRefresher;

import com.calmetra.R;
import com.calmetra.activities.AgendaFilterActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class AgendaPagerAdapter extends PagerAdapter {
    /**
     * Receives meeting taps. For session taps the same object is cast to AgendaMeetingListener, so
     * any listener set here needs to be of that type.
     */
    public interface PageListener {
        void onMeetingSelected(app.meetings.Meeting meeting);
    }

    /**
     * The static block below fixes both formats to GMT, so day labels do not shift with the
     * device's zone.
     */
    public static final SimpleDateFormat DAY_NAME_FORMAT = new SimpleDateFormat("E");
    public static final SimpleDateFormat DAY_NUMBER_FORMAT = new SimpleDateFormat("dd");

    public Activity activity;
    /**
     * Copied into each new page's adapter; changing it later affects only pages built afterwards.
     */
    public AgendaFilterActivity.FilterCriteria filter;
    public PageListener listener;

    /**
     * Adapters of the pages currently in the container.
     */
    public Set<AgendaAdapter> adapters = new HashSet<AgendaAdapter>();

    static {
        DAY_NAME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        DAY_NUMBER_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public Session selectedSession;

    public AgendaPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return ScheduleManager.getInstance().getDates().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The dates are copied into an array on each call and indexed by page position, so page
        // order follows the collection's iteration order.
        Date date = ScheduleManager.getInstance().getDates().toArray(new Date[getCount()])[position];
        return DAY_NUMBER_FORMAT.format(date);
    }

    public final Date getDate(int position) {
        return ScheduleManager.getInstance().getDates().toArray(new Date[getCount()])[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent. The root is the ListView itself, which is both added to the
        // container and returned as the page key, matching the identity test in isViewFromObject.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.view_schedule, null);
        final ListView listView = (ListView) v;
        final AgendaAdapter adapter = new AgendaAdapter(activity, listView);
        adapter.dayIndex = position;
        Date date = getDate(position);
        // setData already filters once, before the shared criteria are assigned; the filter is
        // then set and the rows are rebuilt with it.
        adapter.setData(
                ScheduleManager.getInstance().getSessionsOn(date, false),
                MeetingStore.getInstance().getMeetingsOn(date));
        adapter.filter = filter;
        adapter.applyFilter();
        adapters.add(adapter);

        listView.setAdapter(adapter);
        Utils.setListSelector(activity, listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is the row index in this page's adapter; header rows are null and
                // are ignored.
                ScheduleItem item = adapter.rows.get(position);
                if (item == null) return;
                if (item.session != null) {
                    selectedSession = item.session;
                    if (listener != null) {
                        AgendaMeetingListener meetingListener = (AgendaMeetingListener) listener;
                        meetingListener.owner.activity.openSession(item.session).listener =
                                new VisibleTabRefresher(meetingListener, item.session);
                    }
                } else if (item.meeting != null) {
                    if (listener != null) {
                        listener.onMeetingSelected(item.meeting);
                    }
                }
            }
        });

        container.addView(v, 0);


        ScheduleManager scheduleManager = ScheduleManager.getInstance();
        // nowIx follows the last header passed, and the loop stops at the first item that ends
        // after now. Rows [H, A ended, H, B running] stop at B with nowIx 2, which selects B's
        // header. If everything has ended, the last header is selected; an empty list selects 0.
        if (position == scheduleManager.getTodayIndex()) {
            // Scroll to the header of the first item that has not ended yet
            int n = adapter.getCount();
            long now = System.currentTimeMillis();
            int nowIx = 0;
            for (int i = 0; i < n; i++) {
                ScheduleItem item = adapter.getTypedItem(i);
                if (item == null) {
                    nowIx = i;
                    continue;
                }
                Date date2 = item.session != null ? item.session.end : item.meeting.endDate;
                if (date2.getTime() > now) {
                    break;
                }
            }
            listView.setSelection(nowIx);
        }

        // setNestedScrollingEnabled exists only from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }

        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the first adapter with this day index. Breaking right after the removal stops
        // the for-each loop from continuing over the modified set.
        for (AgendaAdapter adapter : adapters) {
            if (adapter.dayIndex == position) {
                adapters.remove(adapter);
                break;
            }
        }
        container.removeView((View) object);
    }

    /**
     * Reloads each live page from the stores; setData reapplies that adapter's own filter and
     * notifies its list.
     */
    public void refreshAdapters() {
        for (AgendaAdapter adapter : adapters) {
            Date date = getDate(adapter.dayIndex);
            adapter.setData(
                    ScheduleManager.getInstance().getSessionsOn(date, false),
                    MeetingStore.getInstance().getMeetingsOn(date));
        }
    }
}
