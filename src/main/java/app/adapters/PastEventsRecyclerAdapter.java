/*
 * Supplies the item rows of a grouped event list. createItemViewHolder inflates a swipeable
 * past-event row, bind fills it from an Event, and the base class adds the group headers between
 * them. Each holder keeps the Event it was last bound to, so its click opens that event. The
 * activity passed in must be a TopiFragmentActivity, or the click fails with a ClassCastException.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.Event;
import java.util.Date;
import app.media.DateUtils;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.HttpCachedImageView;

/**
 * The user's events grouped by month, newest as the server sends them. Tapping a row enters
 * that event again.
 */
public class PastEventsRecyclerAdapter extends GroupedRecyclerAdapter<Event, PastEventsRecyclerAdapter.PastEventViewHolder> {

    public PastEventsRecyclerAdapter(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public PastEventViewHolder createItemViewHolder(ViewGroup parent) {
        return new PastEventViewHolder(inflateSwipeable(activity, R.layout.item_past_event, parent));
    }

    @Override
    public void bind(PastEventViewHolder holder, Event event) {
        // Stored so onJoinClicked opens the event this row shows now.
        holder.event = event;
        holder.nameView.setText(event.keywords);
        // epochSeconds widened before the multiply, as in Event.getDisplayName.
        holder.timestampView.setText(DateUtils.formatDate(new Date(((long) event.epochSeconds) * 1000)) + ", " + event.venue);
        holder.logoView.load(null, null, holder.defaultIconView);
    }

    /**
     * An event row: name, time line and logo. A tap on the row calls onJoinClicked.
     */
    public static abstract class EventViewHolder extends GroupedRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public final TextView timestampView;
        public final HttpCachedImageView logoView;
        public final View defaultIconView;
        public final View logoLayoutView;

        public EventViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timestampView = (TextView) itemView.findViewById(R.id.timestamp);
            logoView = (HttpCachedImageView) itemView.findViewById(R.id.logo);
            defaultIconView = itemView.findViewById(R.id.default_avatar);
            logoLayoutView = itemView.findViewById(R.id.logo_container);
            // The holder is its own click listener, registered once; subclasses decide what a
            // click does through onJoinClicked.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onJoinClicked();
        }

        public abstract void onJoinClicked();
    }

    public class PastEventViewHolder extends EventViewHolder {
        /**
         * Null until the holder is first bound.
         */
        public Event event;

        public PastEventViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onJoinClicked() {
            // The event id is entered like an event code.
            ((TopiFragmentActivity) activity).openEvent(event.id);
        }
    }
}
