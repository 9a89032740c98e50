/*
 * Click handler that opens the feed holder's photo viewer for the event detail captured when the
 * handler was built.
 */
package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

public class ItemActionListener implements View.OnClickListener {
    public final EventDetailOrBuilder item;
    public final NewsFeedAdapter.BaseFeedHolder callback;

    public ItemActionListener(NewsFeedAdapter.BaseFeedHolder callback, EventDetailOrBuilder item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        callback.openPhotoViewer(item);
    }
}
