/*
 * Dialog click handler that treats its callback as a CreateEventActivity.DurationCallback. It sets
 * the activity's duration to the option at the clicked index and refreshes its date and time text.
 */
package app.ui.widgets;

import android.content.DialogInterface;

import com.calmetra.activities.CreateEventActivity;

public class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final ChoiceDialog.ChoiceCallback callback;

    public ChoiceClickListener(ChoiceDialog dialog, ChoiceDialog.ChoiceCallback choiceCallback) {
        this.callback = choiceCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateEventActivity activity = ((CreateEventActivity.DurationCallback) callback).activity;
        activity.durationHours = CreateEventActivity.durationOptions[which];
        activity.updateDateTimeText();
    }
}
