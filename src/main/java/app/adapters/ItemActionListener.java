package app.adapters;

import android.view.View;

import app.fragments.ItemFragment;

/**
 * Click handler for one feed event detail. A tap asks the holder to open the photo viewer for it.
 */
public class ItemActionListener implements View.OnClickListener {
    public final ItemFragment.EventDetail item;
    public final NewsFeedAdapter.BaseFeedHolder callback;

    public ItemActionListener(NewsFeedAdapter.BaseFeedHolder callback, ItemFragment.EventDetail item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        callback.openPhotoViewer(item);
    }
}
