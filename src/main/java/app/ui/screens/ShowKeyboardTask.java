/*
 * A Runnable that shows the soft keyboard for the caption view of the activity reached through its
 * owner's click listener fragment.
 */
package app.ui.screens;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

public class ShowKeyboardTask implements Runnable {

    public final AffilCallback owner;

    public ShowKeyboardTask(AffilCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TopiFragmentActivity activity = owner.clickListener.fragment.activity;
        activity.showKeyboard(activity.findViewById(R.id.caption));
    }

}
