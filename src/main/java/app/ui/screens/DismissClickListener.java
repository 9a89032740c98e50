/*
 * Negative-button handler for BuzzFragment's connect-Twitter prompt; it just dismisses the dialog.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(BuzzFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
