package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

/**
 * Click handler for the photo of a feed item. A tap asks the holder to open the post's photo
 * pager at that item.
 */
public class SecondaryActionClickListener implements View.OnClickListener {
    public final NewsFeedAdapter.BaseFeedHolder owner;
    public final EventDetailOrBuilder item;

    public SecondaryActionClickListener(NewsFeedAdapter.BaseFeedHolder owner, EventDetailOrBuilder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.openPostDetails(item);
    }
}
