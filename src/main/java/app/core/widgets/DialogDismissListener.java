/*
 * A dialog button listener that closes the MessageDialog it was given, whichever button was
 * clicked.
 */
package app.core.widgets;

import android.content.DialogInterface;

/**
 * Button listener that closes its MessageDialog.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final MessageDialog dialog;

    public DialogDismissListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // MessageDialog.dismiss does nothing until its dialog field is set.
        dialog.dismiss();
    }
}
