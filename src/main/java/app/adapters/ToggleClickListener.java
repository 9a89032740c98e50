package app.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.net.ApiClient;
import app.notify.model.ItemFragment;

public class ToggleClickListener implements View.OnClickListener {
    public final ItemFragment.EventDetail item;
    public final NewsFeedAdapter.BaseFeedHolder owner;

    public ToggleClickListener(NewsFeedAdapter.BaseFeedHolder baseFeedHolder, ItemFragment.EventDetail eventDetail) {
        this.owner = baseFeedHolder;
        this.item = eventDetail;
    }

    /**
     * The like state flips and shows at once, before the request finishes.
     */
    @Override
    public void onClick(View view) {
        this.item.setLiked(!this.item.liked);
        this.owner.setLikeState(this.item.liked);
        // Handler() binds to the clicking thread's looper. The reply then redraws whatever liked
        // state the item holds at that moment.
        ApiClient.instance.sendLikeRequest(this.item, new Handler() {
            @Override
            public void handleMessage(Message message) {
                owner.setLikeState(item.liked);
            }
        });
    }
}
