package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.AppState;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable recycler list that groups consecutive items by their display name and puts a header
 * row before each group. For example, items named "May", "May", "June" give the rows
 * [May, item, item, June, item].
 */
public abstract class GroupedRecyclerAdapter<T extends DisplayableItem, VH extends GroupedRecyclerAdapter.HeaderViewHolder>
        extends FilterableRecyclerAdapter<T, RecyclerView.ViewHolder> {
    public final Activity activity;
    /**
     * The rows shown: a String is a group header, anything else an item of filteredItems.
     */
    public List<Object> rows = new ArrayList<>();

    public GroupedRecyclerAdapter(Activity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }

    public abstract void bind(VH holder, T item);

    @Override
    public abstract VH createItemViewHolder(ViewGroup parent);

    @Override
    public void setItems(List<T> items) {
        super.setItems(items);
        groupRows();
    }

    @Override
    public void refreshItems() {
        groupRows();
        super.refreshItems();
    }

    public void groupRows() {
        rows = new ArrayList<>();
        if (filteredItems == null) return;
        String group = null;
        for (T item : filteredItems) {
            String name = item.getDisplayName(activity);
            if (group == null || !group.equals(name)) {
                group = name;
                rows.add(name);
            }
            rows.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and type 1 an item.
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new GroupHeaderHolder(activity.getLayoutInflater().inflate(R.layout.listview_header_grouped, parent, false));
        }
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            TextView text = ((GroupHeaderHolder) holder).text;
            text.setText((String) row);
            text.setTextColor(AppState.instance.getPrimaryColor(activity.getResources()));
            return;
        }
        bindItem(holder, (T) row);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, T item) {
        bind((VH) holder, item);
        onItemBound(item);
    }

    /**
     * Base of the row holders of a grouped list. Rows can be swiped when their layout has a
     * swipe_contents view.
     */
    public static class HeaderViewHolder extends SwipeableAdapter.SwipeableViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GroupHeaderHolder extends HeaderViewHolder {
        public final TextView text;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
