/*
 * Click listener that forwards its stored event detail to the owning feed holder's openMeeting on
 * each tap, the same as ActionClickListener does.
 */
package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

public class FeedItemClickListener implements View.OnClickListener {
    public final EventDetailOrBuilder item;
    public final NewsFeedAdapter.BaseFeedHolder owner;

    public FeedItemClickListener(NewsFeedAdapter.BaseFeedHolder baseFeedHolder, EventDetailOrBuilder eventDetail) {
        this.owner = baseFeedHolder;
        this.item = eventDetail;
    }

    @Override
    public void onClick(View view) {
        this.owner.openMeeting(this.item);
    }
}
