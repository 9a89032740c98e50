/*
 * Adapter for a ChoiceDialog list. It inflates a new CheckedTextView for each row, keeps the check
 * mark only on the row at selectedIndex and, on API 23 and above, tints that row's text blue.
 * Items are read as strings from a fixed list. Observer registration is ignored, so later changes
 * to the list are not pushed to the view.
 */
package app.ui.widgets;

import android.database.DataSetObserver;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import com.calmetra.R;

import java.util.List;

/**
 * {@link ListAdapter} implementation for use in {@link ChoiceDialog},
 * which shows a check mark beside a selected item.
 */
public class CheckmarkListAdapter implements ListAdapter {
    public final ChoiceDialog host;
    public final List items;
    /**
     * Index of the checked row; any value outside 0 to size minus 1 leaves every row without a
     * check mark.
     */
    public final int selectedIndex;

    /**
     * Constructor
     *
     * @param host  ChoiceDialog this adapter will be called from
     * @param names list of items for this adapter
     */
    public CheckmarkListAdapter(ChoiceDialog host, List names, int selectedIndex) {
        this.host = host;
        items = names;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Elements must be Strings, or this cast and the one in getView throw ClassCastException.
        return (String) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row from the dialog's context.
        CheckedTextView view = (CheckedTextView) LayoutInflater.from(host.context)
                .inflate(R.layout.item_checkmark_dialog, parent, false);
        view.setText((String) items.get(position));

        // Non-selected rows lose their check mark drawable, leaving it only on the selected row.
        if (position != selectedIndex)
            view.setCheckMarkDrawable(null);

        else if (Build.VERSION.SDK_INT >= 23)
            view.setTextColor(host.context.getColor(R.color.blue400));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when the list has no items.
        return false;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
