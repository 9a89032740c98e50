/*
 * Flips the like flag on the stored event builder and shows the new state at once. It then sends a
 * like request, and redraws the like state from the builder when the request's handler receives a
 * message.
 */
package app.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.net.ApiClient;
import app.proto.EventDetail;

public class ToggleClickListener implements View.OnClickListener {
    public final EventDetail.Builder item;
    public final NewsFeedAdapter.BaseFeedHolder owner;

    public ToggleClickListener(NewsFeedAdapter.BaseFeedHolder baseFeedHolder, EventDetail.Builder eventDetail) {
        this.owner = baseFeedHolder;
        this.item = eventDetail;
    }

    @Override
    public void onClick(View view) {
        // The flag is toggled before the request is sent, so the builder handed to sendLikeRequest
        // already holds the new value.
        this.item.setLiked(!this.item.getLiked());
        this.owner.setLikeState(this.item.getLiked());
        ApiClient.instance.sendLikeRequest(this.item, new Handler() {
            @Override
            public void handleMessage(Message message) {
                owner.setLikeState(item.getLiked());
            }
        });
    }
}
