/*
 * Shows a lazy-loading list of sessions parsed from the JSON "data" argument and opens the tapped
 * session in the activity.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.SessionListAdapter2;
import app.media.Utils;
import app.schedule.Session;

import com.calmetra.R;
import com.calmetra.views.LazyListView;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyListFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lazy_list_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final LazyListView pollsList = (LazyListView)view.findViewById(R.id.lazy_list_view);
        SessionListAdapter2 adapter;
        // Final copy of the adapter so the anonymous click listener can read it.
        final SessionListAdapter2 adapter2;
        try {
            Bundle b = getArguments();
            // A missing "data" key or malformed JSON logs the error and returns, leaving the list
            // with no adapter and no click listener.
            JSONObject json = new JSONObject(b.getString("data"));
            adapter2 = adapter = new SessionListAdapter2(activity, json);
            pollsList.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        pollsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the same adapter instance as the list, so position maps straight to its
                    // item. A malformed entry shows an empty row, which opens nothing.
                    Session session = adapter2.getItem(position);
                    if (session != null) activity.openSession(session);
                }
        });
        Utils.setListDivider(activity, pollsList);
    }

}
