package app.adapters;

import android.view.View;

import app.notify.model.ItemFragment;

/**
 * Tapping a feed item opens it through the owning holder's openMeetingHolder, with the event
 * detail captured at construction.
 */
public class FeedItemClickListener implements View.OnClickListener {
    public final ItemFragment.EventDetail item;
    public final NewsFeedAdapter.BaseFeedHolder owner;

    public FeedItemClickListener(NewsFeedAdapter.BaseFeedHolder baseFeedHolder, ItemFragment.EventDetail eventDetail) {
        this.owner = baseFeedHolder;
        this.item = eventDetail;
    }

    @Override
    public void onClick(View view) {
        NewsFeedAdapter.BaseFeedHolder.openMeetingHolder(this.owner, this.item);
    }
}
