/*
 * Replaces a poll's answers with those in a JSON reply, then signals a second handler.
 */
package app.poll;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollHandler extends Handler {
    public final Poll poll;
    public final Handler replyHandler;

    public PollHandler(Poll poll, Handler replyHandler) {
        this.poll = poll;
        this.replyHandler = replyHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        // Answers are cleared first, so a parse error part way through leaves only the answers
        // read before it.
        poll.answers.clear();

        try {
            // The message object must be a String, or the cast throws outside the JSON catch.
            JSONObject json = new JSONObject((String) msg.obj);
            JSONArray answers = json.getJSONArray("answers");

            for (int i = 0;  i < answers.length();  i++) {
                JSONObject ans = answers.getJSONObject(i);
                String text = ans.getString("text");
                int nbVotes = ans.getInt("nb_votes");
                PollAnswer answer = new PollAnswer(text, nbVotes);
                poll.answers.add(answer);
            }

        } catch (JSONException ignored) { }

        // Sent even when parsing failed, with what 0 and no object.
        replyHandler.sendMessage(Message.obtain(replyHandler, 0, null));
    }
}
