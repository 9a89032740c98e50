package app.ui.people;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps the people tests share: the rows of the current list, the drawer, menus, dialogs, swipes. */
final class People {
    private People() {}

    /** The row of the current screen's recycler list that shows this text. */
    static View row(Host host, String text) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        RecyclerView list = main.currentFragment().getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.viewWithText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row showing this text in the current screen's list view of this id. */
    static void tapRow(Host host, int listId, String text) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        host.tapRow(main.currentFragment().getView().findViewById(listId), text);
    }

    /** Drags the row sideways by dx pixels and lets go, as a finger does. */
    static void swipe(Host host, View row, float dx) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {100, 100 + dx / 2, 100 + dx, 100 + dx};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 10, 0));
        host.settle();
    }

    /** Picks an item of the top screen's action bar menu. */
    static void menu(Host host, int id) {
        shadowOf(host.top()).clickMenuItem(id);
        host.settle();
    }

    /** Taps the row showing this text in the latest dialog's list. */
    static void pick(Host host, String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                list.performItemClick(row, i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    static boolean shows(Host host, String text) {
        return host.texts().contains(text);
    }
}
