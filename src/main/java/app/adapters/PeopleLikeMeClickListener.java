/*
 * Opens the liked-by screen, titled with the people-like-me string, through the news adapter's
 * activity; NewsAdapter sets it on the view button of connect-request rows.
 */
package app.adapters;

import android.view.View;

import com.calmetra.R;

import app.ui.screens.LikedByFragment;

/**
 * Listener for news item
 */
public class PeopleLikeMeClickListener implements View.OnClickListener {

    public final NewsAdapter adapter;

    public PeopleLikeMeClickListener(NewsAdapter newsAdapter) {
        this.adapter = newsAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.activity.startFragment(LikedByFragment.class, this.adapter.activity.getString(R.string.TITLE_PEOPLE_LIKE_ME));
    }
}
