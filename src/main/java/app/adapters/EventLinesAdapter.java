/*
 * Shows event items as three-line rows in a grouped recycler list: name, formatted start time and
 * place name. A tapped row's event id is forwarded to a click listener. createItemViewHolder
 * builds each row through swipeable inflation, and bind fills the text and records the item so the
 * holder can report it on click.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.DateUtils;

import com.calmetra.R;
import com.calmetra.activities.ImportFacebookEventActivity;

public class EventLinesAdapter extends GroupedRecyclerAdapter {
    /**
     * Must be assigned before any row can be tapped, because onClick calls it without a check.
     */
    public ClickListener listener;

    /**
     * The holder keeps the bound event so a click can report which item was tapped. Item is set
     * only in bind.
     */
    public class EventLinesHolder extends HeaderViewHolder implements View.OnClickListener {
        public final TextView line1;
        public final TextView line2;
        public final TextView line3;

        public ImportFacebookEventActivity.EventItem item;

        public EventLinesHolder(View itemView) {
            super(itemView);

            line1 = itemView.findViewById(R.id.line_1);
            line2 = itemView.findViewById(R.id.line_2);
            line3 = itemView.findViewById(R.id.line_3);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The click is handed to the activity that owns the listener
            listener.onClick(item.eventId);
        }
    }

    @Override
    public void bind(HeaderViewHolder holder, DisplayableItem item) {
        // Both casts assume this adapter only receives its own holders and EventItem values.
        EventLinesHolder lineHolder = (EventLinesHolder) holder;
        ImportFacebookEventActivity.EventItem eventItem = (ImportFacebookEventActivity.EventItem) item;
        lineHolder.line1.setText(eventItem.name);
        lineHolder.line2.setText(DateUtils.formatDate(eventItem.startTime));
        lineHolder.line3.setText(eventItem.placeName);
        lineHolder.item = eventItem;
    }

    @Override
    public HeaderViewHolder createItemViewHolder(ViewGroup parent) {
        return new EventLinesHolder(inflateSwipeable(activity, R.layout.item_three_lines, parent));
    }

    public EventLinesAdapter(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    /**
     * Implemented by the owner to react to event ids from tapped rows.
     */
    public interface ClickListener {
        public void onClick(long eventId);

        public void onSelfieTap(long eventId);
    }
}
