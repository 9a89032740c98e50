/*
 * Searchable list of prizes shown as two-line rows; each prize binds itself into the row holder
 * and is told whether rows are selectable.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.beacon.Prize;
import app.mint.AppUtils;

public class SelectableListAdapter extends FilterableAdapter<Prize> {
    public final boolean selectable;

    public SelectableListAdapter(Activity activity, boolean selectable) {
        super(activity);

        this.selectable = selectable;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, boolean changeStyle) {
        View view = AppUtils.inflateTwoLineView(activity, convertView, parent);
        // Positions index the filtered list, not the full one.
        Prize item = filteredItems.get(position);
        item.bindView(AppUtils.getTwoLineHolder(view), selectable);
        return view;
    }
}
