package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

/**
 * Share click opens this feed item's event by its id, through the holder's activity.
 */
public class ItemShareListener implements View.OnClickListener {
    public final NewsFeedAdapter.BaseFeedHolder callback;
    public final EventDetailOrBuilder item;

    public ItemShareListener(NewsFeedAdapter.BaseFeedHolder callback, EventDetailOrBuilder item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        callback.activity.openEvent(String.valueOf(item.getDetails().getEventId()));
    }
}
