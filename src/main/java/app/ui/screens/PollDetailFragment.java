/*
 * Finds the poll named by "poll_id" within the session named by "session_id" in ScheduleManager.
 */
package app.ui.screens;

import app.poll.Poll;
import app.schedule.ScheduleManager;

public class PollDetailFragment extends PollFragment {

    @Override
    public Poll loadPoll() {
        String sessionId = getArguments().getString("session_id");
        String pollId = getArguments().getString("poll_id");
        return ScheduleManager.getInstance().getSessionById(sessionId).polls.findPoll(pollId);
    }

}
