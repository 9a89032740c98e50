package app.ui.polls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.screens.UserProfileFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps of the poll, survey and meeting tests: the event's menu, lists, the action bar, views shown. */
final class PollSteps {
    private PollSteps() {}

    /** Opens the event tab's menu item of this title from the main screen. */
    static TopiFragmentActivity openMenuItem(Host host, String title) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        host.waitFor("the menu item " + title, () -> host.texts().contains(title));
        host.tapRow(main.currentFragment().getView().findViewById(R.id.listview), title);
        return main;
    }

    /** The texts of the list's rows, in order. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the attendee of this name in the people list of the main screen; returns when the meeting card shows. */
    static TopiFragmentActivity openProfile(Host host, String name) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        host.waitFor(name, () -> host.texts().contains(name));
        RecyclerView list = main.currentFragment().getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.viewWithText(list.getChildAt(i), name) != null) list.getChildAt(i).performClick();
        }
        host.waitFor("the meeting card", () -> main.currentFragment() instanceof UserProfileFragment
                && main.currentFragment().getView().findViewById(R.id.meeting_card).isShown());
        return main;
    }

    /** The message of the dialog shown last, "" for none. */
    static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Picks an item of the top screen's action bar menu; a few frames pass (the menu of the screen shown then is built). */
    static void menu(Host host, int id) {
        shadowOf(host.top()).clickMenuItem(id);
        host.frames(48);
    }
}
