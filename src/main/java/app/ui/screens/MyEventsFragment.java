/*
 * Lists the user's events from the "events" array of the JSON "data" argument in a RecyclerView.
 * Each row shows a name, a description, a logo and a source icon chosen by the numeric type.
 * Tapping the logo area goes to a WebsiteClickListener for that event, and the join action joins
 * by the event's code together with the "hidden" argument.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PastEventsRecyclerAdapter;
import app.media.DisplayUtils;

import com.calmetra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEventsFragment extends BaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        JSONObject json;
        Bundle b = getArguments();
        try {
            // A missing argument or malformed JSON logs the error and returns before the list is
            // set up.
            json = new JSONObject(b.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        RecyclerView recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(activity));
        // An 8dp top padding with clipping turned off leaves a gap above the first row that the
        // rows scroll through.
        recycler_view.setClipToPadding(false);
        recycler_view.setPadding(0, DisplayUtils.dpToPx(getContext(), 8.0f), 0, 0);
        EventsAdapter adapter;
        try {
            adapter = new EventsAdapter(json.getJSONArray("events"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        recycler_view.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_events;
    }

    public class EventsAdapter extends RecyclerView.Adapter {

        public final JSONArray events;
        public final MyEventsFragment fragment = MyEventsFragment.this;

        public EventsAdapter(JSONArray events) {
            this.events = events;
        }

        @Override
        public int getItemCount() {
            return events.length();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyEventViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_past_event, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
            MyEventViewHolder holder = (MyEventViewHolder)holder0;
            JSONObject event;
            try {
                // Each row reads its own element; an element that is not an object logs the error
                // and leaves the row unbound.
                event = events.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            try {
                holder.nameView.setText(event.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                holder.timestampView.setText(event.getString("descr"));
            } catch (JSONException e) {
                // A missing "descr" blanks the text, so a reused row shows nothing from its
                // previous event.
                holder.timestampView.setText("");
                e.printStackTrace();
            }
            // optString with a null fallback yields null when "logo_url" is absent; that value is
            // passed along with the default icon view.
            holder.logoView.load(event.optString("logo_url", null), null, holder.defaultIconView);
            try {
                int type = event.getInt("type");
                // Types 1, 2 and 3 each pick an icon; any other number keeps the current drawable
                // but still makes the icon visible, and a missing "type" skips both steps.
                if (type == 1) {
                    holder.icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_topi_symbol_cyan500_24dp));
                } else if (type == 2) {
                    holder.icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_eventbrite_24dp));
                } else if (type == 3) {
                    holder.icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_meetup_24dp));
                }
                holder.icon.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // onJoinClicked() sends this code. If "code" is missing, the holder's code is
                // cleared.
                holder.code = event.getString("code");
            } catch (JSONException e) {
                holder.code = null;
                e.printStackTrace();
            }
            // A new listener is set on every bind, so a tap always uses this row's event.
            holder.logoLayoutView.setOnClickListener(new WebsiteClickListener(this, event));
        }

        public class MyEventViewHolder extends PastEventsRecyclerAdapter.EventViewHolder {
            public final ImageView icon;
            public String code;

            public MyEventViewHolder(View parent) {
                super(parent);
                icon = (ImageView) parent.findViewById(R.id.icon);
            }

            @Override
            public void onJoinClicked() {
                // Bundle.getBoolean gives false when "hidden" is absent, and code is null when the
                // event had none.
                activity.joinByCode(code, getArguments().getBoolean("hidden"));
            }

        }
    }

}
