/*
 * Holds one poll: its question, answers, time window, the user's chosen answer and the listeners
 * that redraw it. Open and closed are judged against the current time on each call.
 */
package app.poll;

import app.ui.screens.PollFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Poll {
    public interface PollListener {

    }

    public final String pollId;
    public String question;
    public Date start;
    public Date end;
    public boolean showVoteCounts;
    public List<PollAnswer> answers;
    public int myAnswerPos;
    public String comment;
    public Set<PollListener> listeners = new HashSet<PollListener>();

    public Poll(String pollId, String question, Date start, Date end, int myAnswerPos) {
        this.pollId = pollId;
        this.question = question;
        this.start = start;
        this.end = end;
        this.answers = new ArrayList<>();
        this.myAnswerPos = myAnswerPos;
    }

    public int getAnswerCount() {
        return answers.size();
    }

    public boolean isOpen() {
        final Date now = new Date();
        // A poll with no start is always open; otherwise end must be set. Example: start 10:00,
        // end 11:00, now 10:30, so the poll is open.
        return start == null || (start.before(now) && end.after(now));
    }

    public boolean isClosed() {
        final Date now = new Date();
        // At 11:30 the same poll is closed; at 9:00 it is neither open nor closed.
        return (start != null && start.before(now) && end.before(now));
    }

    public void notifyListeners() {
        for (PollListener l : listeners) {
            ((PollFragment) l).showPoll();
        }
    }
}
