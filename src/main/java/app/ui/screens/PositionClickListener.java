/*
 * Click listener bound to one answer position. It hands the adapter and that position to
 * AnswerAdapter.selectAnswer, so each answer row needs its own instance.
 */
package app.ui.screens;

import android.view.View;

public class PositionClickListener implements View.OnClickListener {

    public final SurveyFragment.QuestionView.AnswerAdapter delegate;
    public final int position;

    public PositionClickListener(SurveyFragment.QuestionView.AnswerAdapter delegate, int position) {
        this.delegate = delegate;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SurveyFragment.QuestionView.AnswerAdapter.selectAnswer(delegate, position);
    }

}
