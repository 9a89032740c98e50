package app.adapters;

import android.view.View;

import app.proto.Story;

public class HolderClickListener implements View.OnClickListener {
    public final NewsAdapter.NewsViewHolder holder;
    public final Story.EventItem item;

    /**
     * The adapter argument is not stored. A tap opens the post the item is about.
     */
    public HolderClickListener(NewsAdapter newsAdapter, NewsAdapter.NewsViewHolder newsViewHolder, Story.EventItem newsItem) {
        this.holder = newsViewHolder;
        this.item = newsItem;
    }

    public void onClick(View view) {
        this.holder.openPostDetails(this.item.getDetail());
    }
}
