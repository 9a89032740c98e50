package app.ui.widgets;

import android.view.View;
import android.widget.AdapterView;

/**
 * Dismisses the join dialog and passes the clicked option's title resource. The list position
 * indexes outer.options in order.
 */
public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final JoinEventDialog outer;
    public final JoinEventDialog.OptionSelectListener listener;

    public DialogItemClickListener(JoinEventDialog outer, JoinEventDialog.OptionSelectListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // outer.dialog is assigned only in JoinEventDialog.create(), so that must have run before a
        // click.
        outer.dialog.dismiss();
        listener.onOptionSelected(outer.options.get(position).titleRes);
    }
}
