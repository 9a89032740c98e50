/*
 * Lists the shared polls in a PollOptionsAdapter and opens PollFragment for the tapped poll. The
 * adapter is filled when the view is created and refilled each time the fragment becomes visible.
 * While the fragment is registered, it is also refilled on the UI thread whenever Polls notifies
 * listeners through refreshAdapter.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import app.adapters.PollOptionsAdapter;
import app.media.Utils;
import app.mint.AppUtils;
import app.poll.Poll;
import app.poll.PollList;
import app.poll.Polls;
import com.calmetra.R;

public class SurveysFragment extends AbstractHeaderFragment implements Polls.PollsListener {

    public PollOptionsAdapter adapter;

    public SurveysFragment() {
        super(R.drawable.header_surveys, R.drawable.ic_poll_white_36dp);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_polls;
    }

    @Override
    public void onStart() {
        super.onStart();
        Polls.listeners.add(this);
    }

    /**
     * Paired with the registration in onStart and at the end of onViewCreated. These calls must
     * stay together.
     */
    @Override
    public void onStop() {
        // Unregisters before super.onStop runs, which is the reverse of the order used in onStart.
        Polls.listeners.remove(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        AppUtils.incrementStat("view_surveys");
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);

        adapter = new PollOptionsAdapter();
        adapter.context = getContext();

        adapter.setOptions(getSurveys());
        listView.setAdapter(adapter);
        Utils.setListSelector(getContext(), listView);
        listView.setOnItemClickListener((parent, view, position, id) -> openSurvey(adapter.options.get(position)));
        listView.setNestedScrollingEnabled(true);

        // A poll_id argument opens PollFragment at once with this fragment's own argument bundle,
        // going straight to that poll.
        if (args != null) {
            String id = args.getString("poll_id");
            if (id != null)
                activity.showFragment(PollFragment.class, getString(R.string.TITLE_POLL_DETAILS), args);
        }
        Polls.listeners.add(this);
    }

    /**
     * Only the poll id is passed, under the same "poll_id" key that the argument check in
     * onViewCreated forwards.
     */
    public void openSurvey(Poll poll) {
        Bundle args = new Bundle();
        args.putString("poll_id", poll.pollId);
        activity.showFragment(PollFragment.class, activity.getString(R.string.TITLE_POLL_DETAILS), args);
    }

    @Override
    public void onVisible2() {
        super.onVisible2();

        adapter.setOptions(getSurveys());
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the shared Polls.polls list itself rather than a copy made here.
     */
    public PollList getSurveys() {
        return Polls.polls;
    }

    @Override
    public void refreshAdapter() {
        // runOnUiThread keeps the adapter change on the UI thread, whichever thread calls
        // refreshAdapter.
        Runnable runnable = () -> {
            adapter.setOptions(getSurveys());
            adapter.notifyDataSetChanged();
        };
        activity.runOnUiThread(runnable);
    }

}
