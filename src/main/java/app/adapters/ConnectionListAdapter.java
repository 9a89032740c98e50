/*
 * Lists the speakers from the shared app state whose group equals a fixed key, optionally only the
 * featured ones, and then reapplies the current text filter.
 */
package app.adapters;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.beacon.AppState;
import app.beacon.Speaker2;

public class ConnectionListAdapter extends PartnersAdapter<Speaker2> {

    public final String filterKey;

    public ConnectionListAdapter(Activity activity, String id) {
        super(activity);
        this.filterKey = id;

        filterByUser(false);
    }

    public void filterByUser(boolean filter) {
        List<Speaker2> result = new LinkedList<>();
        AppState state = AppState.instance;

        // Sorts the shared speaker list in place, so every other reader of AppState.speakers also
        // sees the new order.
        Collections.sort(state.speakers);
        for (Speaker2 partner : state.speakers) {
            if (partner.group.equals(this.filterKey)) {
                if (!filter || partner.featured) {
                    result.add(partner);
                }
            }
        }

        this.allItems = result;
        filter(filterText, null);
    }
}
