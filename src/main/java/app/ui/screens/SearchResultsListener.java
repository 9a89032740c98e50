/*
 * Search callback that shows the no-results view when a filter pass finds nothing and hides it
 * when there are matches.
 */
package app.ui.screens;

import android.view.View;

import com.calmetra.R;

import app.adapters.Searchable;

public class SearchResultsListener implements Searchable.SearchCallback {

    public final BaseFragment owner;

    public SearchResultsListener(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResults(boolean hasResults) {
        owner.activity.findViewById(R.id.search_no_results).setVisibility(hasResults ? View.GONE : View.VISIBLE);
    }
}
