/*
 * Mirrors a compound button's checked state into one entry of the adapter's shared selected array,
 * then has the adapter send the whole current selection.
 */
package app.ui.screens;

import android.widget.CompoundButton;

public class BoolToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SurveyFragment.QuestionView.AnswerAdapter holder;
    public final int position;

    public BoolToggleListener(SurveyFragment.QuestionView.AnswerAdapter a, int pos) {
        holder = a;
        position = pos;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.selected[position] = isChecked;
        holder.sendSelectedAnswers();
    }
}
