/*
 * Shows the schedule as a pager of day pages with a tab bar of day names and numbers, rebuilding
 * both through populateTabs, either directly or after ScheduleManager.loadSchedule posts back to a
 * Handler. As a ScheduleManager listener, refreshAgenda redraws the existing pages on the UI
 * thread, while reloadAgenda may reload the schedule and rebuild everything. The options menu
 * opens the filter screen or, when the own profile carries the needed flag, sends a sync request
 * whose reply goes to SyncHandler. agendaAdapter is null until populateTabs has run, so
 * refreshAgenda and the refresh branch of reloadAgenda depend on that order.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calmetra.R;
import com.calmetra.activities.AgendaFilterActivity;

import java.util.Date;

import app.mint.AppUtils;
import app.adapters.AgendaPagerAdapter;
import app.net.ApiClient;
import app.beacon.AppState;
import app.beacon.ProfileRegistry;
import app.schedule.ScheduleManager;

/**
 * Registers as a ScheduleManager listener in onViewCreated and unregisters in onDestroyView. These two calls
 * must stay paired, or the manager keeps a reference to this fragment.
 */
public class AgendaFragment extends AbstractHeaderFragment implements ScheduleManager.Listener {
    /**
     * Filter handed to AgendaFilterActivity.start; nothing in this class assigns it, so it stays
     * null unless set from outside.
     */
    public AgendaFilterActivity.FilterCriteria filterState;

    /**
     * Replaced by a new adapter on every populateTabs call and read by refreshAgenda, reloadAgenda
     * and VisibleTabRefresher, so it is null before the first populateTabs.
     */
    public AgendaPagerAdapter agendaAdapter;
    public Menu menu;

    public AgendaFragment() {
        super(R.drawable.header_agenda, R.drawable.ic_agenda_white_36dp);
    }

    /**
     * Posts its work to the UI thread, so callers on any thread are fine; when
     * ScheduleManager.loaded is true it shows the delayed loading indicator, reloads and rebuilds
     * pager and tabs in the handler, otherwise it only refreshes the existing page adapters.
     */
    public void reloadAgenda() {
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                if (ScheduleManager.getInstance().loaded) {
                    activity.showLoadingDelayed();
                    // The Handler is created inside the Runnable on the UI thread, so it binds to
                    // the main looper and handleMessage also runs there.
                    ScheduleManager.getInstance().loadSchedule(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            activity.hideLoading();
                            populateTabs();
                        }
                    });
                } else agendaAdapter.refreshAdapters();

            }
        };

        activity.runOnUiThread(loader);
    }

    public void populateTabs() {
        // Nothing is built when getView() is null, since every view lookup below goes through getView().
        if (getView() == null) return;

        // A fresh adapter each time drops the pages and listener of the previous build.
        agendaAdapter = new AgendaPagerAdapter(activity);

        // Meeting taps on any page open MeetingFragment through this listener.
        AgendaMeetingListener listener = new AgendaMeetingListener(this);
        agendaAdapter.listener = listener;

        // setup view pager
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pager);
        viewPager.setAdapter(agendaAdapter);

        // A negative index leaves the pager on its first page.
        int today_index = ScheduleManager.getInstance().getTodayIndex();
        if (today_index >= 0) {
            viewPager.setCurrentItem(today_index);
        }

        // setup tab bar
        TabLayout tabs = (TabLayout) getView().findViewById(R.id.tabs);
        tabs.setSelectedTabIndicatorColor(AppState.instance.getPrimaryColor(getResources()));
        // setupWithViewPager creates the tabs from the adapter, so the custom views below can only
        // be attached after it.
        tabs.setupWithViewPager(viewPager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);

            // fill data in custom view
            View tabView = LayoutInflater.from(agendaAdapter.activity).inflate(R.layout.agenda_tab, null);
            // Takes the i-th date of getDates in iteration order, one date per adapter page; the
            // array is sized by getCount and rebuilt on every pass of the loop.
            Date date = ScheduleManager.getInstance().getDates().toArray(new Date[agendaAdapter.getCount()])[i];
            ((TextView) tabView.findViewById(R.id.line1)).setText(AgendaPagerAdapter.DAY_NAME_FORMAT.format(date).toUpperCase());
            ((TextView) tabView.findViewById(R.id.line2)).setText(AgendaPagerAdapter.DAY_NUMBER_FORMAT.format(date));
            tab.setCustomView(tabView);
        }

        // With zero or one day the tab bar is hidden, e.g. a one-day schedule shows just its page
        // with no tabs.
        tabs.setVisibility(agendaAdapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScheduleManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        AppUtils.incrementStat("view_agenda");

        ScheduleManager.getInstance().listeners.add(this);
        setMenuResId(AppState.instance.isDemoMode() ? R.menu.ab_filter_sync : R.menu.ab_filter);

        // When ScheduleManager.loaded is false the tabs are built at once from the current data;
        // when it is true the schedule is loaded first and the tabs are built in the handler.
        if (!ScheduleManager.getInstance().loaded) populateTabs();
        else {
            activity.showLoadingDelayed();

            // schedule not loaded yet
            ScheduleManager.getInstance().loadSchedule(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    activity.hideLoading();
                    populateTabs();
                }
            });
        }
    }

    /** Receives the filter chosen in AgendaFilterActivity for this fragment. */
    public static class FilterCallback implements AgendaFilterActivity.ResultCallback {
        public final AgendaFragment fragment;

        public FilterCallback(AgendaFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // Opens the filter screen with the current filterState; the callback keeps a reference
            // to this fragment.
            AgendaFilterActivity.start(activity, filterState,
                    new FilterCallback(this) {

                    });
            return true;
        }

        // Without flag 2048 on the own profile an alert offers linking and TitleHandler receives
        // the choice; otherwise the sync request is sent.
        if (item.getItemId() == R.id.action_sync) {
            // sync with SMW, which needs a linked account
            if (!ProfileRegistry.selfProfile.hasFlag(2048))
                activity.showAlert(getString(R.string.TITLE_ACCOUNTS),
                        getString(R.string.NOTIF_MUST_LINK, new Object[]{"SMW"}),
                        getString(R.string.ACTION_LINK_NOW),
                        getString(R.string.ACTION_CANCEL),
                        new TitleHandler(this));
            else {
                // The loading indicator is shown before the request; SyncHandler receives the
                // reply.
                activity.showLoadingDelayed();
                ApiClient.apiClient.request(ApiClient.apiClient.buildUrl(new Object[]{"smw_sync"}),
                        new SyncHandler(this));
            }
            return true;
        }

        // False lets the normal menu handling go on for every other item.
        return false;
    }

    /**
     * Listener callback: the day argument is not used, and every page adapter is refreshed on the
     * UI thread.
     */
    @Override
    public void refreshAgenda(int day) {
        Runnable agenda_refresher = new Runnable() {
            @Override
            public void run() {
                agendaAdapter.refreshAdapters();
            }
        };

        activity.runOnUiThread(agenda_refresher);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_agenda;
    }
}
