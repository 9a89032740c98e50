package app.adapters;

import android.view.View;

import app.notify.model.ItemFragment;

/**
 * Same behaviour as FeedItemClickListener: opens the captured event detail through
 * openMeetingHolder.
 */
public class ActionClickListener implements View.OnClickListener {
    public final ItemFragment.EventDetail item;
    public final NewsFeedAdapter.BaseFeedHolder owner;

    public ActionClickListener(NewsFeedAdapter.BaseFeedHolder baseFeedHolder, ItemFragment.EventDetail eventDetail) {
        this.owner = baseFeedHolder;
        this.item = eventDetail;
    }

    @Override
    public void onClick(View view) {
        NewsFeedAdapter.BaseFeedHolder.openMeetingHolder(this.owner, this.item);
    }
}
