/*
 * Base for RecyclerView adapters that search a full item list through an Android Filter. filter
 * stores the query and callback and hands the text to ItemFilter. ItemFilter builds the matching
 * list off the UI thread, then on the UI thread swaps it in as the visible list, refreshes, and
 * reports once to the callback whether anything matched. setItems replaces both lists only when no
 * query is active; during a search it replaces the source list alone.
 */
package app.adapters;

import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import app.media.Utils;
import app.ui.screens.SearchResultsListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableRecyclerAdapter<T extends Matchable, VH extends RecyclerView.ViewHolder> extends SwipeableAdapter<VH> implements Searchable {
    public final RecyclerView recyclerView;
    public List<T> allItems;
    public List<T> filteredItems;

    public String filterText;

    public SearchCallback filterCallback;
    public Filter filter;

    /**
     * With a query active, the visible results stay as they are until the next filter call runs
     * against the new source list.
     */
    public void setItems(List<T> items) {
        // While a filter is active only the source list is replaced
        if (filterText != null && filterText.length() != 0) {
            this.allItems = items;
            return;
        }

        this.filteredItems = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public FilterableRecyclerAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        this.recyclerView.setHasFixedSize(true);
    }

    @Override
    public int getItemCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    /**
     * Compares by reference, so an equal but distinct object returns -1; -1 also means the item is
     * filtered out.
     */
    public int indexOf(T item) {
        for (int i = 0, count = filteredItems.size(); i < count; ++i) {
            if (filteredItems.get(i) == item) return i;
        }
        return -1;
    }

    public abstract VH createItemViewHolder(ViewGroup parent);
    public abstract void bindItem(VH holder, T item);
    public void onItemBound(T item) {
    }

    @Override
    public void filter(String text, SearchCallback listener) {
        this.filterText = text;
        this.filterCallback = listener;

        // Created once and reused for every later query.
        if (filter == null) filter = new ItemFilter();

        filter.filter(text);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, filteredItems.get(position));
    }

    public class ItemFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // Runs on the Filter's worker thread and reads allItems directly.
            if (constraint != null && constraint.length() != 0) {
                constraint = Utils.stripAccents(constraint.toString());

                List<T> list = new ArrayList<>();

                for (T item : allItems) {
                    if (item.matches((String) constraint)) {
                        list.add(item);
                    }
                }

                result.values = list;
                result.count = list.size();
            } else {
                // With no query the source list itself is returned, and publishResults casts it to
                // ArrayList, so the source list must then be an ArrayList.
                result.values = allItems;
                result.count = allItems.size();
            }
            return result;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            filteredItems = (ArrayList<T>) results.values;

            refreshItems();

            if (filterCallback != null) {
                boolean gotResults = results.count > 0;
                ((SearchResultsListener) filterCallback).onResults(gotResults);
                // Cleared after use, so each filter call reports at most once.
                filterCallback = null;
            }
        }
    }
}
