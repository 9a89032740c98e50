/*
 * Takes a leaderboard response from msg.obj, hides the progress indicator, parses the text as JSON
 * and hands it to LeaderboardFragment.onRowsLoaded. Malformed JSON is only logged, and the adapter
 * is refreshed either way.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseHandler extends Handler {
    public final LeaderboardFragment fragment;

    public ParseHandler(LeaderboardFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.activity.hideProgress();

        try {
            JSONObject response = new JSONObject((String) msg.obj);
            LeaderboardFragment.onRowsLoaded(fragment, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
