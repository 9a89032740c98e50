/*
 * Shows the current event's info in a list fed by PartnerInfoAdapter, and a location row can open
 * a map. onViewCreated binds the adapter to the shared event info. When that info is already
 * marked loaded, onViewCreated posts an EventInfosLoader to the UI thread. The loader calls
 * fetchInfo, and EventInfosRefreshHandler hides the spinner and redraws the list when the reply
 * arrives. The fragment is registered with EventHub as an activity listener while it is started.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import app.adapters.PartnerInfoAdapter;
import app.beacon.AppState;
import app.beacon.EventInfo;
import app.chat.events.EventHub;
import app.media.Utils;
import app.mint.AppUtils;
import com.calmetra.R;
import com.calmetra.activities.GoogleMapsActivity;

public class EventInfosFragment extends BaseFragment implements EventHub.ActivityListener {

    public EventInfo eventList;
    public PartnerInfoAdapter listAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_event_infos;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventHub.activityListeners.add(this);
    }

    /**
     * Paired with the registration in onStart and at the end of onViewCreated.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventHub.activityListeners.remove(this);
    }

    @Override
    public void onViewCreated(View contentView, Bundle state) {
        AppUtils.incrementStat("view_event_infos");

        // This is the same object as AppState.instance.eventInfo when that is set; otherwise it is
        // a local empty EventInfo that is not stored back into AppState.
        eventList = AppState.instance.eventInfo;
        if (eventList == null)
            eventList = new EventInfo();

        ListView listView = (ListView) contentView.findViewById(R.id.listview);

        listAdapter = new PartnerInfoAdapter(activity, eventList);
        listView.setAdapter(listAdapter);
        Utils.setListSelector(activity, listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // rows of type 1 open the event location ("lat;lon") on the map
            if (listAdapter.sections.get(position).section == 1) {
                String location = listAdapter.partnerInfo.latLong;
                if (location != null && location.indexOf(";") >= 0) {
                    Intent intent = new Intent(listAdapter.activity, GoogleMapsActivity.class);
                    // Only the first semicolon splits the string: "12.5;-3.25" has its separator
                    // at index 4, giving lat 12.5 and lon -3.25. A non-numeric part makes
                    // parseDouble throw NumberFormatException.
                    int separator = location.indexOf(";");
                    intent.putExtra("lat", Double.parseDouble(location.substring(0, separator)));
                    intent.putExtra("lon", Double.parseDouble(location.substring(separator + 1)));
                    listAdapter.activity.startActivity(intent);
                }
            }
        });

        // The fetch starts here only when the info's loaded flag is already true; otherwise the
        // list shows whatever the info holds until loadEvents is called.
        if (eventList.loaded) {
            EventInfosLoader loader = new EventInfosLoader(this);
            activity.runOnUiThread(loader);
        }

        EventHub.activityListeners.add(this);
    }

    /**
     * Entry point for reloading; it posts the loader so that the spinner and the fetch start on
     * the UI thread.
     */
    public void loadEvents() {
        EventInfosLoader loader = new EventInfosLoader(this);
        activity.runOnUiThread(loader);
    }

}
