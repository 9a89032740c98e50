package app.adapters;

import android.view.View;

import app.proto.Story;

public class HolderClickListener implements View.OnClickListener {
    public final NewsAdapter.NewsViewHolder holder;
    public final Story.EventItem item;

    /**
     * The adapter argument is not stored. A tap sets the holder's title to the item's title.
     */
    public HolderClickListener(NewsAdapter newsAdapter, NewsAdapter.NewsViewHolder newsViewHolder, Story.EventItem newsItem) {
        this.holder = newsViewHolder;
        this.item = newsItem;
    }

    public void onClick(View view) {
        this.holder.setTitle(this.item.getDetails().getTitle());
    }
}
