/*
 * Click handler that opens the question dialog; the adapter's listener must be a
 * QuestionsFragment, because every click casts it to one.
 */
package app.adapters;

import android.view.View;

import app.ui.screens.QuestionsFragment;

public class ForwardClickListener implements View.OnClickListener {
    public final QuestionsAdapter owner;

    public ForwardClickListener(QuestionsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ((QuestionsFragment) owner.listener).showQuestionDialog();
    }
}
