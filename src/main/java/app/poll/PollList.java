/*
 * Lists polls, finds a poll by id, orders polls for display and creates or updates a poll from its
 * JSON form.
 */
package app.poll;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollList extends ArrayList<Poll> {

    public PollList() {
    }

    /**
     * Linear search that returns the first poll with an equal id, or null if none matches.
     */
    public Poll findPoll(String pollId) {
        for (Poll p : this) {
            if (p.pollId.equals(pollId)) {
                return p;
            }
        }

        return null;
    }

    /**
     * A poll can land in none of the three groups, for example when its start or end equals the
     * current time exactly. Polls with no start are added only by the open pass.
     */
    public List<Poll> getOpenPolls() {
        // Open polls first, then closed ones, then those not started yet
        List<Poll> result = new ArrayList<>();

        for (Poll p : this) {
            if (p.isOpen()) {
                result.add(p);
            }
        }

        for (Poll p : this) {
            if (p.isClosed()) {
                result.add(p);
            }
        }

        for (Poll p : this) {
            // A null start is treated as started, so such polls never join this group.
            final boolean isNotStarted = p.start != null ? p.start.after(new Date()) : false;
            if (isNotStarted) {
                result.add(p);
            }
        }

        return result;
    }

    public Poll updatePoll(JSONObject json) throws JSONException {
        String pollId = json.getString("id");
        String question = json.getString("question");
        // The position arrives as a string and is parsed, so a non-numeric value throws
        // NumberFormatException.
        int myAnswerPos = Integer.valueOf(json.getString("my_answer_pos"));

        boolean isNew = true;
        Poll poll = findPoll(pollId);
        if (poll == null) {
            poll = new Poll(pollId, question, null, null, myAnswerPos);
            // A new poll is in the list before its other fields are read, so a JSONException below
            // leaves it there partly filled.
            add(poll);
        } else {
            poll.question = question;
            poll.myAnswerPos = myAnswerPos;
            isNew = false;
        }

        poll.showVoteCounts = json.getBoolean("show_vote_counts");
        poll.comment = json.getString("comment");


        if(json.has("duration")) {
            long start = json.getLong("start");
            // Times are in seconds and are converted to milliseconds. Example: start 1000 and
            // duration 3600 give an end of 4600 s, which is 4,600,000 ms.
            poll.start = new Date(start * 1000);

            if (start > 0) {
                long duration = json.getLong("duration");
                if(duration > 0) {
                    poll.end = new Date((start + duration) * 1000);
                } else {
                    // A duration of zero or less sets the end to the largest signed 32-bit second
                    // count, far in the future.
                    poll.end = new Date(2147483647L * 1000);
                }
            } else {
                // For a start of zero or less, start and end are both at or before the epoch, so
                // isOpen is false and isClosed true.
                poll.end = new Date(0);
            }
        } else {
            poll.start = new Date(json.getLong("start") * 1000);
            poll.end = new Date(json.getLong("end") * 1000);
        }

        poll.answers.clear();
        JSONArray answers = json.getJSONArray("answers");

        for (int i = 0;  i < answers.length();  i++) {
            JSONObject ans = answers.getJSONObject(i);
            String text = ans.getString("text");
            int nbVotes = ans.getInt("nb_votes");
            PollAnswer answer = new PollAnswer(text, nbVotes);
            poll.answers.add(answer);
        }

        poll.notifyListeners();

        // Returns null for a poll just added and the poll itself when an existing one was updated.
        return (isNew ? null : poll);
    }
}
