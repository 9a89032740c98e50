/*
 * Click listener that does nothing; the adapter passed in is ignored.
 */
package app.adapters;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(QuestionsAdapter questionsAdapter) {

    }

    @Override
    public void onClick(View view) {

    }
}
