/*
 * Shows a list of events from SwitchEventAdapter and, when a row is tapped, shows the loading
 * indicator and asks the activity to open that event by its "id" string.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmetra.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.SwitchEventAdapter;
import app.media.Utils;

public class EventSwitchFragment extends BaseFragment {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ListView lvList = (ListView) view.findViewById(R.id.listview);
		final SwitchEventAdapter adapter = new SwitchEventAdapter(activity);
		lvList.setAdapter(adapter);
		// Applies the shared list styling for the selector and divider.
		Utils.setListSelector(activity, lvList);
		Utils.setListDivider(activity, lvList);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.showLoading();
				// The cast assumes every adapter item is a JSONObject row.
				JSONObject item = (JSONObject) adapter.getItem(position);
				try {
					// A row without "id" throws here and only prints a stack trace.
					activity.openEvent(item.getString("id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_event_switch;
	}
}
