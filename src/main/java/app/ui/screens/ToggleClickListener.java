/*
 * Flips one answer's selected flag on each click, so a second click undoes the first. It then
 * sends the whole selection and redraws only that row.
 */
package app.ui.screens;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final SurveyFragment.QuestionView.AnswerAdapter holder;
    public final int position;

    public ToggleClickListener(SurveyFragment.QuestionView.AnswerAdapter a, int pos) {
        holder = a;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        holder.selected[position] = !holder.selected[position];
        holder.sendSelectedAnswers();
        holder.notifyItemChanged(position);
    }
}
