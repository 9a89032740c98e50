package app.adapters;

import android.view.View;

import app.proto.EventDetail;
import app.proto.EventDetailOrBuilder;

/**
 * Share click opens this feed item's event by its id, through the holder's activity; a poll's
 * vote button opens the poll.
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
        if (item.getType() == EventDetail.NewsType.POLL) callback.activity.openSurvey(item.getDetails().getEventId());
        else callback.activity.openEvent(String.valueOf(item.getDetails().getEventId()));
    }
}
