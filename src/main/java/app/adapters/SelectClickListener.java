/*
 * Passes only the id of the stored event detail, not the detail itself, to the owning feed
 * holder's openDetails whenever its view is tapped.
 */
package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

public class SelectClickListener implements View.OnClickListener {
    public final EventDetailOrBuilder item;
    public final NewsFeedAdapter.BaseFeedHolder owner;

    public SelectClickListener(NewsFeedAdapter.BaseFeedHolder baseFeedHolder, EventDetailOrBuilder eventDetail) {
        this.owner = baseFeedHolder;
        this.item = eventDetail;
    }

    @Override
    public void onClick(View view) {
        this.owner.openDetails(this.item.getId());
    }
}
