/*
 * Click handler that asks the feed holder to open the connection captured when the handler was
 * built.
 */
package app.adapters;

import android.view.View;

import app.proto.Connection;

public class ItemClickListener implements View.OnClickListener {
    public final NewsFeedAdapter.BaseFeedHolder callback;
    public final Connection item;

    public ItemClickListener(NewsFeedAdapter.BaseFeedHolder callback, Connection item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        callback.openConnection(item);
    }
}
