/*
 * Redraws only the on-screen rows of a changed session: for every day-page adapter of the agenda
 * it scans the list's visible positions, finds the first row whose ScheduleItem holds this same
 * Session object, and rebinds the existing child view through getView. Rows off screen are bound
 * by the list when they scroll in.
 */
package app.ui.screens;

import android.view.View;

import app.adapters.AgendaAdapter;
import app.adapters.AgendaPagerAdapter;
import app.schedule.ScheduleItem;
import app.schedule.Session;

public class VisibleTabRefresher implements SessionFragment.OnChangeListener {
    public final Session target;
    public final AgendaMeetingListener owner;

    public VisibleTabRefresher(AgendaMeetingListener owner, Session target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onSessionChanged() {
        // Reaches the fragment's adapter through the meeting listener, so it needs populateTabs to
        // have run.
        AgendaPagerAdapter pager = owner.owner.agendaAdapter;
        Session ed = target;

        for (AgendaAdapter adapter : pager.adapters) {
            int first = adapter.listView.getFirstVisiblePosition();
            int last = adapter.listView.getLastVisiblePosition();

            // update the session views that are visible
            for (int i = first; i <= last; i++) {
                ScheduleItem item = (ScheduleItem) adapter.getItem(i);
                // Identity comparison: only the exact Session instance matches, not an equal copy.
                if (item == null || item.session != ed)  continue;

                // it was modified!
                View child = adapter.listView.getChildAt(i - first);
                adapter.getView(i, child, adapter.listView);
                // done
                break;
            }
        }
    }
}
