package app.adapters;

import android.os.Bundle;
import android.view.View;

import app.notify.model.Events;
import app.ui.screens.ItemRecyclerFragment;

/**
 * Listener for news item
 */
public class PersonClickListener implements View.OnClickListener {

    public final NewsAdapter adapter;
    public final Events.EventItem item;

    public PersonClickListener(NewsAdapter newsAdapter, Events.EventItem newsItem) {
        this.adapter = newsAdapter;
        this.item = newsItem;
    }

    /**
     * Opens the item list screen for this news item's id under "id".
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", this.item.id);
        this.adapter.activity.showFragment(ItemRecyclerFragment.class, "", bundle);
    }
}
