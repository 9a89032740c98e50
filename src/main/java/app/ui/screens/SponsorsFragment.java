/*
 * Shows the sponsors of the list named by the "list_id" argument: a cycling sponsors view on top
 * and a filterable list below, where a tap opens the sponsor. The fragment registers with
 * UpdateNotifier, so refreshAsync can re-apply the filter on the UI thread. onStart and onStop
 * pair that registration with starting and stopping the cycling view.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.ConnectionListAdapter;
import app.beacon.AppState;
import app.beacon.Speaker2;
import app.beacon.UpdateNotifier;
import app.media.Utils;
import app.mint.AppUtils;

import com.calmetra.R;
import com.calmetra.views.LazyListView;
import com.calmetra.views.SponsorsCycleView;

public class SponsorsFragment extends FilterFragment implements UpdateNotifier.Listener
{
	public ConnectionListAdapter adapter;
	public SponsorsCycleView sponsorsView;

	@Override public int getLayoutResId()
	{
		return R.layout.fragment_sponsors;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		String listId = getArguments().getString("list_id");

		// Sponsors cycle view
		sponsorsView = (SponsorsCycleView) view.findViewById(R.id.sponsors);
		sponsorsView.setListId(listId);

		// Hide sponsors view if no favorites from this list
		boolean favorites = false;
		// The cycle view and its divider stay only if at least one favorite sponsor belongs to
		// this list.
		for (Speaker2 sponsor : AppState.instance.speakers)
			if (sponsor.isFavorite() && sponsor.group.equals(listId))
			{
				favorites = true;
				break;
			}
		if (!favorites)
		{
			sponsorsView.setVisibility(View.GONE);
			view.findViewById(R.id.divider).setVisibility(View.GONE);
		}

		AppUtils.incrementStat("view_sponsors");
		LazyListView listView = (LazyListView) view.findViewById(R.id.listview);

		adapter = new ConnectionListAdapter(activity, listId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Speaker2 sponsor = adapter.getItem(position);
				activity.openSponsor(sponsor);
			}
		});

		Utils.setElevationCompat(activity, listView);

		UpdateNotifier.getInstance().listeners.add(this);
		setMenuResId(R.menu.ab_filter);
	}

	@Override public void onStart()
	{
		super.onStart();
		// The check keeps the fragment from being added twice. On the first start the listener
		// added in onViewCreated is already there, so start() runs only on starts that follow an
		// onStop.
		if (!UpdateNotifier.getInstance().listeners.contains(this))
		{
			UpdateNotifier.getInstance().listeners.add(this);
			sponsorsView.start();
		}
	}

	@Override public void onStop()
	{
		super.onStop();
		UpdateNotifier.getInstance().listeners.remove(this);
		sponsorsView.stop();
	}

	@Override public void onFilterChanged()
	{
		if (adapter == null)
			return;

		// filterActive comes from FilterFragment; the adapter re-filters its items by it.
		adapter.filterByUser(filterActive);
	}

	@Override public void refreshAsync()
	{
		// Update adapter on the UI thread
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				onFilterChanged();
			}
		});
	}
}
