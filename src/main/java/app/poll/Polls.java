/*
 * Holds the single shared poll list and the listeners for it, and loads polls from a JSON array.
 */
package app.poll;

import app.ui.screens.SurveysFragment;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Polls {
    public interface PollsListener {
        void refreshAdapter();
    }

    public static PollList polls = new PollList();
    public static Set<PollsListener> listeners = new HashSet<PollsListener>();

    public static Poll getPoll(String poll) {
        return polls.findPoll(poll);
    }

    public static void notifyListeners() {
        // Each listener must be a SurveysFragment, or the cast throws.
        for (PollsListener l : listeners) {
            ((SurveysFragment) l).refreshAdapter();
        }
    }

    public static void loadPolls(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("polls");
            // Stops at the first malformed entry; entries before it stay updated. Listeners are
            // not notified here.
            for (int i = 0;  i < array.length();  i++) {
                polls.updatePoll(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
