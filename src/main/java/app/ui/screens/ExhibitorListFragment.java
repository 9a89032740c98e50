/*
 * Shows, in a lazy list, the exhibitors of the category named by the list_id argument. Tapping an
 * exhibitor opens it, and a filter toggle is supported. onViewCreated uses ExhibitorList's loaded
 * flag to choose between two paths. One path fetches exhibitors first, keeping loading shown until
 * the handler fires and bindView builds the list. The other builds the list at once. setUpList
 * creates the adapter. onFilterChanged later refills that adapter from getExhibitorsInCategory
 * with filterActive and re-applies the current text filter. reloadOnUiThread runs that refill on
 * the UI thread for callers on other threads.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.ItemListAdapter;
import app.beacon.Exhibitor;
import app.beacon.ExhibitorList;
import app.media.Utils;
import app.mint.AppUtils;

import com.calmetra.R;
import com.calmetra.views.LazyListView;

/**
 * Lists the exhibitors of one category and stays registered as an ExhibitorList listener from
 * onViewCreated, and again from each onStart, until onStop.
 */
public class ExhibitorListFragment extends FilterFragment implements ExhibitorList.Listener {
    public ItemListAdapter adapter;

    public ExhibitorListFragment() {
        super(R.drawable.header_exhibitors, R.drawable.ic_exhibitor_white_36dp);
    }

    @Override
    public int getLayoutResId() { return R.layout.fragment_lazy_list_view; }

    @Override public void onFilterChanged() {
        // Before setUpList has run there is no adapter, so filter changes are ignored.
        if (adapter == null) return;
        adapter.allItems = ExhibitorList.getInstance().getExhibitorsInCategory(getArguments().getString("list_id"), filterActive);
        // Re-applies the adapter's existing text filter to the refreshed items.
        adapter.filter(adapter.filterText, null);
    }

    public void reloadOnUiThread() {
        Runnable runnable = new Runnable() {
            @Override public void run() {
                onFilterChanged();
            }
        };
        activity.runOnUiThread(runnable);
    }

    @Override public void onStart() {
        super.onStart();
        ExhibitorList.getInstance().listeners.add(this);
    }

    @Override public void onStop() {
        super.onStop();
        ExhibitorList.getInstance().listeners.remove(this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        AppUtils.incrementStat("view_exhibitors");
        ExhibitorList.getInstance().listeners.add(this);
        if (ExhibitorList.getInstance().loaded) {
            activity.showLoading();
            ExhibitorList.getInstance().fetchExhibitors(new Handler() {
                @Override public void handleMessage(Message msg) {
                    activity.hideLoading();
                    bindView(ExhibitorListFragment.this, view);
                }
            });
        } else {
            setUpList(view);
        }
    }

    public final void setUpList(View view) {
        LazyListView listView = (LazyListView) view.findViewById(R.id.lazy_list_view);
        // The list starts unfiltered (false). filterActive only takes effect on the next
        // onFilterChanged.
        adapter = new ItemListAdapter(activity, ExhibitorList.getInstance().getExhibitorsInCategory(getArguments().getString("list_id"), false));
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(
                    AdapterView<?> adapterView, View view, int i, long l) {
                Exhibitor exhibitor = adapter.getItem(i);
                // A null item at the tapped position is ignored rather than opened.
                if (exhibitor == null) {
                    return;
                }
                activity.openExhibitor(exhibitor);
            }
        });
        Utils.setListDivider(activity, listView);
        setMenuResId(R.menu.ab_filter);
    }

    public static void bindView(ExhibitorListFragment fragment, View view) {
        fragment.setUpList(view);
    }
}
