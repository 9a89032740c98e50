/*
 * Opens the item list screen for a news item, passing the EventItem's own id under the key id
 * rather than the id of its EventDetail.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import app.proto.Story;
import app.ui.screens.ItemRecyclerFragment;

/**
 * Listener for news item
 */
public class PersonClickListener implements View.OnClickListener {

    public final NewsAdapter adapter;
    public final Story.EventItem item;

    public PersonClickListener(NewsAdapter newsAdapter, Story.EventItem newsItem) {
        this.adapter = newsAdapter;
        this.item = newsItem;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // NewsAdapter attaches this listener to the others part of a people line that names three
        // or more people.
        bundle.putLong("id", this.item.getId());
        this.adapter.activity.showFragment(ItemRecyclerFragment.class, "", bundle);
    }
}
