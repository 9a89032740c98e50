/*
 * Shows the speakers of the list named by the "list_id" argument in a fast-scrolling list, with a
 * starred filter and search. onViewCreated counts the view, registers with SpeakerStore and builds
 * the list either at once or after loadSpeakers answers. refreshSpeakers re-reads the store with
 * the current filter flag and reapplies the adapter's text filter. The star filter dialog sets
 * filterActive, swaps the menu icon and refreshes.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.calmetra.R;
import com.calmetra.views.LazyListView;

import app.adapters.SpeakersMenuAdapter;
import app.beacon.Speaker;
import app.beacon.SpeakerStore;
import app.mint.AppUtils;
import app.media.Utils;
import app.ui.widgets.StarredFilterDialog;

public class SpeakersFragment extends AbstractHeaderFragment implements SpeakerStore.Observer {
    public SpeakersMenuAdapter adapter;
    /**
     * Passed to SpeakerStore.getSpeakers as the second argument by refreshSpeakers; the star
     * filter dialog sets it.
     */
    public boolean filterActive = false;
    /**
     * Kept from onCreateOptionsMenu so the filter icon can be swapped later; it is null until the
     * menu is created.
     */
    public Menu menu;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lazy_list_view;
    }

    public SpeakersFragment() {
        super(R.drawable.header_speakers, R.drawable.ic_speaker_white_36dp);
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        AppUtils.incrementStat("view_speakers");
        // The fragment is registered before any loading so store notifications reach it;
        // onDestroyView removes it.
        SpeakerStore.getInstance().listeners.add(this);
        if (!SpeakerStore.getInstance().loaded) {
            setupListView(rootView);
        } else {
            activity.showLoadingDelayed();
            SpeakerStore.getInstance().loadSpeakers(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    activity.hideLoading();
                    setupListView(rootView);
                }
            });
        }
    }

    public static void refreshSpeakers(SpeakersFragment fragment) {
        // adapter stays null until setupListView runs, so refreshes that arrive earlier are
        // ignored.
        if (fragment.adapter == null) {
            return;
        }
        fragment.adapter.allItems = SpeakerStore.getInstance().getSpeakers(fragment.arguments.getString("list_id"), fragment.filterActive);
        // Reapplying the last filter text keeps the current search in place after allItems is
        // replaced.
        fragment.adapter.filter(fragment.adapter.filterText, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SpeakerStore.getInstance().listeners.remove(this);
    }

    public final void setupListView(View rootView) {
        LazyListView listView = (LazyListView) rootView.findViewById(R.id.lazy_list_view);
        // The first list is built with false, matching filterActive's starting value.
        adapter = new SpeakersMenuAdapter(activity, SpeakerStore.getInstance().getSpeakers(arguments.getString("list_id"), false));
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                Speaker item = (Speaker) adapter.getItem(position);
                // getItem can return null, and such taps are ignored.
                if (item == null) return;
                activity.openSpeaker(item);
            }
        });
        Utils.setInsetListDivider(activity, listView);
        toolbarHelper = adapter;

        setMenuResId(R.menu.ab_filter_search);
    }

    public void refreshSpeakersOnUi() {
        // Lets store callbacks on any thread refresh the list on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshSpeakers(SpeakersFragment.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_filter) {
            return false;
        }
        new StarredFilterDialog(activity, filterActive) {
            @Override
            public void setStarred(boolean starred) {
                filterActive = starred;
                // menu is set by onCreateOptionsMenu, which has run once the filter item can be
                // tapped.
                menu.findItem(R.id.action_filter).setIcon(
                        starred ? R.drawable.ic_filter_cancel_white_24dp : R.drawable.ic_filter_white_24dp);
                refreshSpeakers(SpeakersFragment.this);
            }
        }.show();
        return true;
    }
}
