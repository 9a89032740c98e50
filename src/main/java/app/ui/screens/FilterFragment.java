/*
 * Base for fragments with a filter menu action. Tapping the action opens a starred-filter dialog
 * seeded with the current filterActive flag. The dialog's answer updates the flag, swaps the menu
 * icon and calls the subclass's onFilterChanged.
 */
package app.ui.screens;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.calmetra.R;

import app.ui.widgets.StarredFilterDialog;

public abstract class FilterFragment extends AbstractHeaderFragment {
    public boolean filterActive = false;
    public Menu menu;

    public FilterFragment() {
        super(0, 0);
    }

    public FilterFragment(int bg_resId, int avatar_resId) {
        super(bg_resId, avatar_resId);
    }

    public abstract void onFilterChanged();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The dialog callback reads this field to swap the filter icon, so the options menu must
        // already be created when the filter action fires.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            new StarredFilterDialog(activity, filterActive) {
                @Override
                public void setStarred(boolean checked) {
                    filterActive = checked;

                    menu.findItem(R.id.action_filter).setIcon(checked ? R.drawable.ic_filter_cancel_white_24dp : R.drawable.ic_filter_white_24dp);
                    onFilterChanged();
                }
            }.show();

            return true;
        }

        return false;
    }
}
