/*
 * Dialog button listener that only dismisses the dialog and does not keep the fragment passed to
 * it.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class DismissClickListener2 implements DialogInterface.OnClickListener {
    public DismissClickListener2(BaseFragment fragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
