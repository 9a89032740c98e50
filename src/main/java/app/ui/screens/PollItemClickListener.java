/*
 * Records a tap on a poll answer. List positions start at 0 and answers at 1, so row 0 is answer
 * 1. Tapping the current answer does nothing; otherwise the old and new answers go to the server
 * and the list redraws.
 */
package app.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import app.net.ApiClient;

public class PollItemClickListener implements AdapterView.OnItemClickListener {
    public final PollFragment fragment;

    public PollItemClickListener(PollFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (fragment.poll.myAnswerPos == position + 1) {
            return;
        }

        ApiClient.instance.answerPoll(fragment.poll.pollId, fragment.poll.myAnswerPos, position + 1);
        fragment.poll.myAnswerPos = position + 1;
        fragment.adapter.notifyDataSetChanged();
    }
}
