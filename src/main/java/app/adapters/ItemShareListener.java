package app.adapters;

import android.view.View;

import app.fragments.ItemFragment;

/**
 * Share click opens this feed item's event by its id, through the holder's activity.
 */
public class ItemShareListener implements View.OnClickListener {
    public final NewsFeedAdapter.BaseFeedHolder callback;
    public final ItemFragment.EventDetail item;

    public ItemShareListener(NewsFeedAdapter.BaseFeedHolder callback, ItemFragment.EventDetail item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        callback.activity.openEventById(item.getEvent().getId());
    }
}
