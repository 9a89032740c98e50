/*
 * Base for ListView adapters that keep a full item list and show a subset picked by a text search.
 * filter strips accents from the query and keeps the items whose matches accepts it, or shows
 * every item for null or empty text. setItems reruns the last query, so a search survives new
 * data. Counts and lookups use the visible list, and an optional callback learns whether anything
 * matched.
 */
package app.adapters;

import android.app.Activity;

import app.media.Utils;
import app.ui.screens.SearchResultsListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableAdapter<T extends Matchable> extends ViewFactoryAdapter implements Searchable {
    public final Activity activity;
    public List<T> allItems;
    public List<T> filteredItems;
    public String filterText;

    public FilterableAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<T> items) {
        this.allItems = items;
        filter(filterText, null);
    }

    @Override
    public int getCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    public T getTypedItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTypedItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void filter(String text, SearchCallback listener) {
        // Empty or null text shows allItems itself rather than a copy.
        if (text != null && text.length() > 0) {
            String term = Utils.stripAccents(text);
            filteredItems = new ArrayList<>();
            for (T item : allItems) {
                if (item.matches(Utils.stripAccents(term))) {
                    filteredItems.add(item);
                }
            }
        } else {
            filteredItems = allItems;
        }

        filterText = text;
        notifyDataSetChanged();

        // The callback is cast to SearchResultsListener, so callers must pass that type or null.
        if (listener != null) {
            boolean gotResults = filteredItems.size() > 0;
            ((SearchResultsListener) listener).onResults(gotResults);
        }
    }
}
