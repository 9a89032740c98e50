/*
 * Builds an item-list dialog from AppState.instance.notes, and the click handler indexes that same
 * list, so it must not change while the dialog is open. A pick stores the option key on the
 * fragment, shows the label in the industry field, hides the chooser button, switches the menu to
 * save and posts a ShowKeyboardTask to the fragment's view.
 */
package app.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.beacon.AppState;
import app.beacon.Option;
import app.ui.screens.AddAffilFragment;
import app.ui.screens.AffilCallback;
import app.ui.screens.ChooseAffilClickListener;
import app.ui.screens.ShowKeyboardTask;

import com.calmetra.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists the labels of AppState.instance.notes; picking one applies it to the
 * AddAffilFragment reached through the listener.
 */
public class IndustryPickerDialog extends AlertDialog.Builder {
    /**
     * listener must be an AffilCallback, because the click handler casts it to reach the fragment,
     * view and button through its click listener.
     */
    public IndustryPickerDialog(Context context, final SelectionListener listener) {
        super(context);

        final List<Option> options = AppState.instance.notes;
        List<String> labels = new LinkedList<>();
        for (Option option : options)
            labels.add(option.label);
        // Labels keep the option order, so which indexes both lists alike: picking the third row
        // applies options.get(2).
        String[] labels2 = labels.toArray(new String[0]);

        setItems(labels2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Option industry = options.get(which);
                // Apply the chosen industry to the fragment that opened this dialog
                AffilCallback callback = (AffilCallback) listener;
                ChooseAffilClickListener clickListener = callback.clickListener;
                AddAffilFragment.setIndustry(clickListener.fragment, industry.key);
                ((TextView) clickListener.view.findViewById(R.id.industry)).setText(industry.getLabel());
                clickListener.button.setVisibility(View.GONE);
                clickListener.fragment.setMenuResId(R.menu.ab_save);
                // Posting runs the task from the view's message queue after this click handler has
                // returned.
                clickListener.fragment.getView().post(new ShowKeyboardTask(callback));
            }
        });
    }

    public interface SelectionListener {}
}
