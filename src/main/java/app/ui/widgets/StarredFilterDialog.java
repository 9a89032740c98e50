/*
 * Two-option radio dialog in which 0 means all and 1 means starred only. The constructor
 * preselects according to starredOnly and shows the list, and a choice reaches the subclass
 * through setStarred.
 */
package app.ui.widgets;

import android.content.Context;

import com.calmetra.R;

import java.util.LinkedList;
import java.util.List;

public abstract class StarredFilterDialog extends RadioDialogBuilder<Integer> {
    public final boolean starredOnly;

    abstract public void setStarred(boolean starred);

    public StarredFilterDialog(Context context, boolean starredOnly) {
        super(context);
        this.starredOnly = starredOnly;
        List<Integer> list = new LinkedList<>();
        list.add(0);
        list.add(1);
        show(list);
    }

    @Override
    public boolean isSelected(Integer i) {
        // Item 0 is selected when starredOnly is false, and item 1 when it is true.
        return (i == 0) != starredOnly;
    }

    @Override
    public String getLabel(Integer i) {
        return context.getString(i == 1? R.string.TITLE_STARRED : R.string.TITLE_ALL);
    }

    @Override
    public void onSelect(Integer i) {
        setStarred(i == 1);
    }
}
