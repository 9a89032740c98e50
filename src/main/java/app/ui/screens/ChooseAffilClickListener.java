/*
 * Opens the industry picker for an affiliation whose industry is unknown. It keeps the fragment,
 * its root view and the choose button, so the picker's AffilCallback can reach them through this
 * listener.
 */
package app.ui.screens;

import android.view.View;
import android.widget.Button;

import app.ui.widgets.IndustryPickerDialog;

public class ChooseAffilClickListener implements View.OnClickListener {

    public final Button button;
    public final AddAffilFragment fragment;
    public final View view;

    public ChooseAffilClickListener(AddAffilFragment fragment, View view, Button button) {
        this.fragment = fragment;
        this.view = view;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // A new dialog and callback are created on every click; the fragment's activity serves as
        // the dialog's context.
        final IndustryPickerDialog dialog = new IndustryPickerDialog(fragment.activity, new AffilCallback(this));
        dialog.show();
    }
}
