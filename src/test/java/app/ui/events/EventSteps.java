package app.ui.events;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps the event tests share: the join dialog, the current screen's lists, the drawer. */
final class EventSteps {
    private EventSteps() {}

    /** Taps the join button of the empty screen, then the option at this row of the join dialog. */
    static void joinOption(Host host, int row) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        host.waitFor("the join button", () -> main.fab.isShown());
        main.fab.performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        options.performItemClick(null, row, row);
    }

    /** The join dialog's first option, then the code typed and sent. */
    static void enterCode(Host host, String code) {
        joinOption(host, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.preview_code);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Taps the row showing this text in the current screen's list. */
    static void tapRow(Host host, String text) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        host.tapRow(main.currentFragment().getView().findViewById(R.id.listview), text);
    }

    /** The row at this position of the current screen's recycler list, laid out as a device would. */
    static View row(Host host, int position) {
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        return row((RecyclerView) main.currentFragment().getView().findViewById(R.id.recycler_view), position);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The button of the main screen's floating menu that has this title. */
    static FloatingActionButton fabMenuItem(TopiFragmentActivity main, int title) {
        for (int i = 0; i < main.fabMenu.getChildCount(); i++) {
            View child = main.fabMenu.getChildAt(i);
            if (child instanceof FloatingActionButton && main.getString(title).equals(((FloatingActionButton) child).getTitle())) {
                return (FloatingActionButton) child;
            }
        }
        throw new AssertionError("no button " + main.getString(title));
    }

    /** Waits until the top screen shows this text. */
    static void waitForText(Host host, String text) {
        host.waitFor("\"" + text + "\" on screen", () -> host.texts().contains(text));
    }
}
