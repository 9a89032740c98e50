/*
 * Acts only when a compound button becomes checked for an answer not yet marked selected, and
 * hands that position to the adapter's static selectAnswer; unchecking a button does nothing here.
 */
package app.ui.screens;

import android.widget.CompoundButton;

public class CheckedSelectListener implements CompoundButton.OnCheckedChangeListener {
    public final SurveyFragment.QuestionView.AnswerAdapter holder;
    public final int position;

    public CheckedSelectListener(SurveyFragment.QuestionView.AnswerAdapter a, int pos) {
        holder = a;
        position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !holder.selected[position]) {
            SurveyFragment.QuestionView.AnswerAdapter.selectAnswer(holder, position);
        }
    }
}
