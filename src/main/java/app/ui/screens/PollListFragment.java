/*
 * Lists a session's polls and opens a chosen one in PollDetailFragment, titled as poll details.
 */
package app.ui.screens;

import android.os.Bundle;

import com.calmetra.R;

import app.poll.Poll;
import app.poll.PollList;
import app.schedule.ScheduleManager;

public class PollListFragment extends SurveysFragment {

    @Override
    public PollList getSurveys() {
        return ScheduleManager.getInstance().getSessionById(getArguments().getString("session_id")).polls;
    }

    @Override
    public void openSurvey(Poll poll) {
        // Copies the arguments so session_id travels along with the new poll_id, both of which
        // PollDetailFragment reads.
        Bundle bundle = new Bundle(getArguments());
        bundle.putString("poll_id", poll.pollId);
        activity.pushFragment(PollDetailFragment.class, activity.getString(R.string.TITLE_POLL_DETAILS), bundle);
    }
}
