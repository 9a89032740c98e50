/*
 * Feeds the wall's RecyclerView from PhotoFeed.instance.items, with a loading row after the items
 * once there are at least 10 and the feed reports more. Binding that loading row registers a
 * FeedRefreshListener with the feed, so the adapter refreshes when the feed reports a result.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.PhotoFeed;
import app.proto.EventDetail;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import java.util.List;

public class WallAdapter extends NewsFeedAdapter {
    /**
     * Holds the feed's list object itself, not a copy, so changes to that list show up here.
     */
    public List<EventDetail.Builder> items = PhotoFeed.instance.items;

    public WallAdapter(TopiFragmentActivity activity) {
        super(activity, true);
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        if (size < 10) {
            // With fewer than 10 items no loading row is shown
            return size;
        }
        // Example: 25 items with hasMore true give 26 rows, the last one at position 25 being the
        // loading row.
        return PhotoFeed.instance.hasMore ? size + 1 : size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final FeedItemHolder holder = (FeedItemHolder) viewHolder;
        if (position == items.size()) {
            // The loading item
            PhotoFeed.instance.setCallback(new FeedRefreshListener(this));
            return;
        }
        bindItem(holder, items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    /**
     * Linear scan that returns the first matching position, or -1 when no item has that id.
     */
    public int indexOfItemId(long id) {
        for (int i=0; i<items.size(); i++) {
            EventDetail.Builder item = items.get(i);
            if (item.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 1 is a feed item and type 2 the loading row (see getItemViewType); both are wrapped
        // in FeedItemHolder.
        if (viewType == 1) {
            view = activity.getLayoutInflater().inflate(R.layout.item_wall, parent, false);
        }
        else {
            view = activity.getLayoutInflater().inflate(R.layout.item_wall_loading, parent, false);
        }
        return new FeedItemHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? 2 : 1;
    }

}
