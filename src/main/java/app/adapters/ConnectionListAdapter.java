package app.adapters;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.beacon.AppState;
import app.beacon.Partner;

public class ConnectionListAdapter extends PartnersAdapter<Partner> {

    public final String filterKey;

    public ConnectionListAdapter(Activity activity, String id) {
        super(activity);
        this.filterKey = id;

        filterByUser(false);
    }

    /**
     * With filter false every partner in filterKey's group is kept; with true only featured ones.
     * Note that the shared AppState list is sorted in place.
     */
    public void filterByUser(boolean filter) {
        List<Partner> result = new LinkedList<>();
        AppState state = AppState.instance;

        Collections.sort(state.partners);
        for (Partner partner : state.partners) {
            if (partner.group.equals(this.filterKey)) {
                if (!filter || partner.featured) {
                    result.add(partner);
                }
            }
        }

        // The list is replaced rather than edited, then rebuilt with the current query.
        this.allItems = result;
        rebuild(query, null);
    }
}
