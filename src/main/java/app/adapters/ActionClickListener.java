/*
 * Click listener that passes the event detail it was built with to the owning feed holder's
 * openMeeting whenever its view is tapped; the tapped view itself is ignored.
 */
package app.adapters;

import android.view.View;

import app.proto.EventDetailOrBuilder;

public class ActionClickListener implements View.OnClickListener {
    public final EventDetailOrBuilder item;
    public final NewsFeedAdapter.BaseFeedHolder owner;

    public ActionClickListener(NewsFeedAdapter.BaseFeedHolder baseFeedHolder, EventDetailOrBuilder eventDetail) {
        this.owner = baseFeedHolder;
        this.item = eventDetail;
    }

    @Override
    public void onClick(View view) {
        this.owner.openMeeting(this.item);
    }
}
