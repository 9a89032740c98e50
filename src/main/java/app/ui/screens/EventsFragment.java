/*
 * Lists events in a recycler view whose rows can be swiped. On view creation it shows loading and
 * requests get_polygons through ApiClient. When the handler gets the reply, it hides loading and
 * passes the text to populateEvents. populateEvents parses one event per line, builds the adapter
 * and the swipe helper, and records eventCount. Through clearEmptyView it shows an empty-state
 * placeholder when no events were parsed. When the fragment is visible, the action button starts
 * the join-event flow.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GroupedRecyclerAdapter;
import app.adapters.PastEventsRecyclerAdapter;
import app.adapters.SwipeCallback;
import app.beacon.Event;
import app.media.Utils;
import app.net.ApiClient;

import com.calmetra.R;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends BaseFragment {
    public RecyclerView recyclerView;
    /**
     * -1 means not yet populated. Only 0 brings up the placeholder, so nothing shows before data
     * arrives.
     */
    public int eventCount = -1;

    @Override public int getLayoutResId() {
        return R.layout.fragment_my_events;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        activity.showLoading();
        ApiClient api = ApiClient.instance;
        String method = api.buildRequest("get_polygons");
        api.sendRequest(method, new Handler(new Handler.Callback() {
            @Override public boolean handleMessage(Message message) {
                activity.hideLoading();
                handleResponse(EventsFragment.this, (String) message.obj);
                return true;
            }
        }));

    }

    public final void populateEvents(String data) {
        List<Event> events = new ArrayList<Event>();
        for (String line : data.split("\n")) {
            String[] columns = Utils.splitUnescaped(line, -1);
            // A line with fewer than six columns ends parsing. For example, a five-column line in
            // the middle drops itself and every line after it.
            if (columns.length < 6) break;
            Event event = new Event();
            event.id = columns[0];
            event.keywords = columns[1];
            event.details = columns[2];
            // parseInt throws on a non-numeric or out-of-range fourth column, which aborts the
            // whole populate call.
            event.epochSeconds = Integer.parseInt(columns[3]);
            event.venue = columns[4];
            event.starred = columns[5].equals("1");
            events.add(event);
        }

        GroupedRecyclerAdapter<Event, PastEventsRecyclerAdapter.PastEventViewHolder> adapter = new PastEventsRecyclerAdapter(activity, recyclerView);
        adapter.setItems(events);
        ItemTouchHelper.Callback callback = new SwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

        eventCount = events.size();

        setMenuResId(R.menu.ab_search);
        toolbarHelper = adapter;

        clearEmptyView();
    }

    public static void handleResponse(EventsFragment eventsFragment, String message) {
        eventsFragment.populateEvents(message);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();
        showActionButton(R.drawable.ic_event_add_white_24dp,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.onJoinEventClick(null);
                    }
                });
    }

    @Override
    public void clearEmptyView() {
        super.clearEmptyView();
        // Skips the placeholder when the fragment is detached, because getString needs an attached
        // context.
        if (!isAdded())
            return;
        if (eventCount == 0) {
            showPlaceholder(R.drawable.ic_event_grey200_200dp, getString(R.string.EMPTY_EVENTS));
        }
    }
}
