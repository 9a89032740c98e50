/*
 * Shows the users attached to one event item in a vertical RecyclerView. The item is found by a
 * linear scan of SessionState.instance.items for the long "id" argument. The item list in its
 * details becomes the adapter's users.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.R;

import app.adapters.SessionState;
import app.adapters.UserListAdapter;
import app.proto.Story.EventItem;

public class ItemRecyclerFragment extends BaseFragment {

	public RecyclerView recyclerView;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_recycler_view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		Bundle arguments = getArguments();

		long id = arguments.getLong("id");

		EventItem item = null;
		// The scan stops at the first match, so later items with the same id are ignored.
		for (EventItem eventItem : SessionState.instance.items) {
			if (eventItem.getId() == id) {
				item = eventItem;
				break;
			}
		}

		UserListAdapter adapter = new UserListAdapter(activity);
		adapter.users = item.getDetails().getItemsList();
		recyclerView.setAdapter(adapter);
	}
}
