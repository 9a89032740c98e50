/*
 * Lists schedule slots built by ScheduleAdapter from the "data" argument string. Tapping a slot
 * copies its date, start and end into the MeetingWhenCard that callback returns, re-renders that
 * card, enables confirm on the card's owning fragment, and goes back.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calmetra.R;
import com.calmetra.views.MeetingWhenCard;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.ScheduleAdapter;

public class TimeslotPickerFragment extends BaseFragment {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		ListView lvListView = (ListView) view.findViewById(R.id.listview);
		final ScheduleAdapter adapter = new ScheduleAdapter(activity, args.getString("data"));
		lvListView.setAdapter(adapter);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = (JSONObject) adapter.getItem(position);
				// A null row is ignored, and the picker stays open.
				if (item == null) {
					return;
				}
				try {
					String date = item.getString("date");
					String start = item.getString("start");
					String end = item.getString("end");
					// apply the chosen slot to the card that opened this picker
					MeetingWhenCard card = callback.getCard();
					// The card fields are set only after all three keys have been read, so a row
					// missing a key changes nothing.
					card.date = date;
					card.start = start;
					card.end = end;
					card.render();
					((WhenCardListener) card.listener).fragment.confirmEnabled = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Goes back even when the row's JSON could not be read.
				activity.popBackStack();
			}
		});
	}

	/**
	 * Must be set before any row is tapped, because onItemClick calls it without a null check.
	 */
	public TimeslotCallback callback;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_timeslot_picker;
	}

	public interface TimeslotCallback {
		/** The card that opened the picker and receives the chosen slot. */
		MeetingWhenCard getCard();
	}
}
