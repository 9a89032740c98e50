/*
 * Selection listener for the industry picker, holding the ChooseAffilClickListener that opened it.
 */
package app.ui.screens;

import app.ui.widgets.IndustryPickerDialog;

public class AffilCallback implements IndustryPickerDialog.SelectionListener {

    public final ChooseAffilClickListener clickListener;

    public AffilCallback(ChooseAffilClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
