/*
 * A click handler that asks the server to approve one question: each click posts to the
 * approve_question path with that question's id appended and no request body.
 */
package app.adapters;

import android.view.View;

import app.beacon.Question;
import app.net.ApiClient;

public class ApproveQuestionClickListener implements View.OnClickListener {
    public final Question question;

    public ApproveQuestionClickListener(QuestionsAdapter owner, Question question) {
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        ApiClient.instance.post(ApiClient.instance.buildPath(new Object[]{"approve_question?id=", question.id}), null);
    }
}
