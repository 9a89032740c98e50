/*
 * Keeps the exhibitor list in one lazily created shared instance. fetchExhibitors requests
 * get_exhibitors; on reply it rebuilds the list from the JSON, then sends message 0 to the
 * caller's handler. The queries group exhibitors by listId, and countInCategory can instead answer
 * from counts stored by setCount, which also sets loaded. notifyListeners asks each registered
 * fragment to reload on its UI thread.
 */
package app.beacon;

import android.os.Handler;
import android.os.Message;

import app.net.ApiClient;
import app.ui.screens.ExhibitorListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitorList extends Loadable {

    public static interface Listener {
    }

    public final List<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
    /**
     * Per-category counts stored by setCount. countInCategory reads them only while loaded is
     * true.
     */
    HashMap<String, Integer> countsByCategory;

    public Set<Listener> listeners = new HashSet<Listener>();

    private static ExhibitorList instance;

    public ExhibitorList() {
        countsByCategory = new HashMap<String, Integer>();
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static ExhibitorList getInstance() {
        if (instance == null) {
            instance = new ExhibitorList();
        }
        return instance;
    }

    public void onCountLoaded(int count) {
    }

    public void fetchExhibitors(final Handler handler) {
        ApiClient.ApiClient.sendRequest(ApiClient.ApiClient.buildRequest(new Object[]{"get_exhibitors"}), new Handler() {

            public void handleMessage(final Message message) {
                parseResponse((String) message.obj);
                loaded = false;
                handler.sendMessage(Message.obtain(handler, 0, null));
            }
        });
    }


    /**
     * The list is cleared first, so a reply that fails to parse leaves it empty, and a bad entry
     * stops the loop with only the earlier exhibitors kept. Each entry needs id (an int stored as
     * its decimal string, e.g. 42 becomes "42"), name, category, favorite and list_id. logo_url is
     * optional and becomes an empty string when absent.
     */
    private void parseResponse(String json) {
        exhibitors.clear();
        final JSONObject result;
        try {
            result = new JSONObject(json);
            final JSONArray exhibitorsJson = result.getJSONArray("exhibitors");
            for (int i=0; i<exhibitorsJson.length(); i++) {
                final JSONObject object = exhibitorsJson.getJSONObject(i);
                final String id = String.valueOf(object.getInt("id"));
                final String name = object.getString("name");
                final String category = object.getString("category");
                final boolean favorite = object.getBoolean("favorite");
                final Exhibitor exhibitor = new Exhibitor(id, name, favorite);
                exhibitor.setCategory(category);
                exhibitor.logoUrl = object.optString("logo_url");
                exhibitor.setListId(object.getString("list_id"));
                exhibitors.add(exhibitor);
            }

        } catch (JSONException e) {

        }
    }

    /**
     * Linear scan that returns null when no exhibitor has the id.
     */
    public Exhibitor findById(String id) {
        for (Exhibitor exhibitor : exhibitors) {
            if (exhibitor.exhibitorId.equals(id)) return exhibitor;
        }
        return null;
    }

    public int countInCategory(String category) {
        if (loaded && countsByCategory.containsKey(category)) {
            // While loaded is set, a category passed to setCount reads its stored count; any other
            // category is counted from the list.
            return countsByCategory.get(category);
        }

        // Fallback when no stored count applies: counts exhibitors whose listId equals the
        // argument, not those whose category field does.
        final List<Exhibitor> list = new LinkedList<Exhibitor>();
        for (final Exhibitor exhibitor : exhibitors) {
            if (exhibitor.listId.equals(category)) {
                list.add(exhibitor);
            }
        }

        return list.size();
    }

    /**
     * Sorts the shared list in place by name through Exhibitor.compareTo, so the order of
     * exhibitors itself changes. The returned list is new and holds that category's entries in
     * this order, limited to favorites when favoritesOnly is true.
     */
    public List<Exhibitor> getExhibitorsInCategory(String category, boolean favoritesOnly) {
        Collections.sort(exhibitors);

        List<Exhibitor> filteredExhibitors = new LinkedList<Exhibitor>();

        for (Exhibitor exhibitor : exhibitors) {
            if (exhibitor.listId.equals(category)) {
                boolean addToList = true;
                if (favoritesOnly) {
                    addToList = exhibitor.favorite;
                }
                if (addToList) filteredExhibitors.add(exhibitor);
            }
        }

        return filteredExhibitors;
    }

    /**
     * Setting loaded switches countInCategory over to stored counts for every category in the map,
     * including counts stored by earlier calls.
     */
    public void setCount(int count, String category) {
        countsByCategory.put(category, count);
        loaded = true;
    }

    public void notifyListeners() {
        // This raw cast needs every registered Listener to be an ExhibitorListFragment, or the
        // loop throws ClassCastException.
        for (final ExhibitorListFragment listener : (Set<ExhibitorListFragment>) (Set) listeners) {
            listener.reloadOnUiThread();
        }
    }


}
