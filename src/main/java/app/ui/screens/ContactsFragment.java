/*
 * Lists the user's favourite profiles, sorted by name, and opens a profile when one is tapped.
 * onViewCreated builds the list and its adapter. onVisible2 refills the adapter from
 * ProfileRegistry.favorites each time the screen shows and sets the title; the search menu is
 * added only when there are two or more favourites. clearEmptyView shows a placeholder when the
 * adapter is empty.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmetra.R;
import com.calmetra.views.LazyListView;

import java.util.Collections;
import java.util.List;

import app.adapters.SelectableListAdapter2;
import app.beacon.Profile;
import app.beacon.ProfileRegistry;
import app.media.Utils;
import app.mint.AppUtils;

public class ContactsFragment extends BaseFragment {

	public LazyListView listView;
	public SelectableListAdapter2 adapter;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_lazy_list_view;
	}

	@Override
	public void onVisible2() {
		List<Profile> favorites = ProfileRegistry.favorites;
		// This sorts the shared favorites list in place, so every other reader of
		// ProfileRegistry.favorites sees the new order too. Refilled on every show, since Back
		// only shows this screen again.
		Collections.sort(favorites, ProfileRegistry.nameComparator);
		adapter.setItems(favorites);
		super.onVisible2();

		// The count is read after setItems. With 5 favourites the title is TITLE_NB_FAVS filled
		// with 5, and search is enabled with the adapter as toolbarHelper. With 0 or 1 favourite
		// only the plain title is set.
		int num = ProfileRegistry.favorites.size();
		if (num > 1) {
			setTitle(getString(R.string.TITLE_NB_FAVS, num));
			setMenuResId(R.menu.ab_search);
			toolbarHelper = adapter;
		} else {
			setTitleRes(R.string.TITLE_FAVS);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		AppUtils.logDebugTagged("ContactsFragment", "onViewCreated");

		listView = (LazyListView) view.findViewById(R.id.lazy_list_view);

		adapter = new SelectableListAdapter2(activity);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's position includes header rows, so it is shifted to an adapter index.
				// With one header, a tap at 3 reads item 2.
				position -= listView.getHeaderViewsCount();

				Profile profile = adapter.getItem(position);

				// Null items are ignored.
				if (profile == null) {
					return;
				}

				activity.openUserProfile(profile);
			}
		});

		// Context menus for the rows are built by this fragment.
		listView.setOnCreateContextMenuListener(this);
		listView.setFastScrollEnabled(true);
		Utils.setInsetListDivider(activity, listView);
	}

	@Override
	public void clearEmptyView() {
		super.clearEmptyView();
		// The count is checked after the base class clears its empty view, so the placeholder
		// appears only when there are no favourites.
		if (adapter.getCount() == 0) {
			showPlaceholder(R.drawable.ic_person_grey200_200dp, getString(R.string.EMPTY_CONTACTS));
		}
	}

}
