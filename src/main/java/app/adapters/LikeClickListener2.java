/*
 * Toggles the like on one question from its up button. It updates the button at once, sends a like
 * or unlike request through ApiClient, and on the reply sets the question's vote and makes
 * QuestionsAdapter rebind. Setting adapter.likedQuestion on a like lets the next bind pulse the
 * button once.
 */
package app.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.beacon.Question;
import app.net.ApiClient;

public class LikeClickListener2 implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    // The button changes before the request so the tap shows at once. The vote itself changes only
    // when the handler receives a message, and the handler ignores that message's contents.
    if (question.vote == Question.VoteState.UP) {
      viewHolder.setUpState(false);
      Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          question.vote = Question.VoteState.NONE;
          adapter.likedQuestion = null;
          adapter.notifyDataSetChanged();
        }
      };
      ApiClient client = ApiClient.ApiClient;
      String id = question.id;
      // question.id is sent as the id parameter, the same value stored in
      // QuestionViewHolder.questionId.
      client.request(client.buildPath(new Object[]{"unlike_question?id=", id}), handler);
    } else {
      viewHolder.setUpState(true);
      Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          question.vote = Question.VoteState.UP;
          adapter.likedQuestion = question;
          adapter.notifyDataSetChanged();
        }
      };
      ApiClient client = ApiClient.ApiClient;
      String id = question.id;
      client.request(client.buildPath(new Object[]{"like_question?id=", id}), handler);
    }
  }

  public final Question question;
  public final QuestionsAdapter adapter;

  public LikeClickListener2(QuestionsAdapter adapter, Question question,
                            QuestionsAdapter.QuestionViewHolder holder) {
    this.adapter = adapter;
    this.question = question;
    viewHolder = holder;
  }

  /**
   * The holder this listener was made for; QuestionsAdapter sets a new listener on each bind.
   */
  public final QuestionsAdapter.QuestionViewHolder viewHolder;
}
