/*
 * Shows one poll, found by its "poll_id" argument. On view creation it records a click, requests
 * the poll, starts server tracking and registers as a poll listener; when the reply arrives,
 * renderPoll shows either the answer choices or a free-text comment box. When the fragment is
 * hidden, an edited comment on an open poll without choices is sent to the server. onDestroy
 * removes the listener and stops tracking.
 */
package app.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.R;

import app.adapters.PollAnswerAdapter;
import app.media.Utils;
import app.net.ApiClient;
import app.poll.Poll;
import app.poll.PollHandler;
import app.poll.Polls;

public class PollFragment extends BaseFragment implements Poll.PollListener {
    public Poll poll;
    public PollAnswerAdapter adapter;
    public EditText commentInput;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_poll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        poll = loadPoll();

        // No reply handler is given, so this click request's response is not processed.
        ApiClient.instance.request(
                ApiClient.instance.buildQuery("poll_click?id=", poll.pollId), null);

        activity.showProgress();

        PollHandler pollHandler = new PollHandler(poll, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                activity.hideProgress();
                // The view may be gone by the time the reply comes, and renderPoll reads it
                // without checking.
                if (getView() == null) {
                    return;
                }
                renderPoll(PollFragment.this);
            }
        });

        ApiClient.instance.request(
                ApiClient.instance.buildQuery("get_poll?id=", poll.pollId), pollHandler);

        // pollId must be numeric, or parseInt throws. onDestroy() stops tracking with the same arguments.
        ApiClient.instance.startTracking(1, Integer.parseInt(poll.pollId));
        poll.listeners.add(this);
    }

    @Override
    public void onHidden2() {
        logScreen("onHidden()");

        if (poll != null) {
            // Applies only to free-text polls: the poll is open, has no answer choices, and
            // renderPoll has already created the input.
            if (poll.isOpen() && poll.answers.size() == 0 && commentInput != null) {
                // Sends only when the text differs from the stored comment, and stores it first so
                // a later hide with the same text sends nothing.
                if (!commentInput.getText().toString().equals(poll.comment)) {
                    poll.comment = commentInput.getText().toString();
                    ApiClient.instance.request(
                            ApiClient.instance.buildQuery("poll_answer?p=",
                                    poll.pollId, "&c=", ApiClient.instance.encode(poll.comment)), null);
                }
            }
        }
    }

    public Poll loadPoll() {
        return Polls.getPoll(getArguments().getString("poll_id"));
    }

    /**
     * Rendering is posted to the UI thread, where views must be touched.
     */
    public void showPoll() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderPoll(PollFragment.this);
            }
        });
    }

    public static void renderPoll(PollFragment holder) {
        // Requires a live view; a closed poll shows the inactive notice.
        holder.getView().findViewById(R.id.inactive).setVisibility(holder.poll.isOpen() ? View.GONE : View.VISIBLE);
        ((TextView) holder.getView().findViewById(R.id.question)).setText(holder.poll.question);

        ListView listView = (ListView) holder.getView().findViewById(R.id.listview);
        holder.commentInput = (EditText) holder.getView().findViewById(R.id.comment);

        // With choices, the list shows and the comment box hides, and clicks are wired only while
        // the poll is open. Without choices, the comment box shows and is editable only while
        // open, and the list is INVISIBLE rather than GONE, so it keeps its space.
        if (holder.poll.getAnswerCount() > 0) {
            holder.adapter = new PollAnswerAdapter(holder.activity, holder.poll);

            listView.setAdapter(holder.adapter);

            if (holder.poll.isOpen()) {
                Utils.setListSelector(holder.activity, listView);
                listView.setOnItemClickListener(new PollItemClickListener(holder));
            }

            listView.setVisibility(View.VISIBLE);
            holder.commentInput.setVisibility(View.GONE);
        } else {
            holder.commentInput.setText(holder.poll.comment);
            holder.commentInput.setEnabled(holder.poll.isOpen());
            holder.commentInput.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops tracking with the same arguments that onViewCreated used to start it.
        poll.listeners.remove(this);
        ApiClient.instance.stopTracking(1, Integer.parseInt(poll.pollId));
    }
}
