/*
 * Click listener that hands its stored event item to the feed holder's openLink, so each clicked
 * view opens the item it was created with.
 */
package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

public class ItemClickListener2 implements View.OnClickListener {
    public final NewsFeedAdapter.BaseFeedHolder owner;
    public final EventDetailOrBuilder item;

    public ItemClickListener2(NewsFeedAdapter.BaseFeedHolder owner, EventDetailOrBuilder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.openLink(item);
    }
}
