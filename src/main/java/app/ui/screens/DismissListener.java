/*
 * Dialog button handler that only dismisses the dialog. The constructor argument is not stored.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

	public DismissListener(GroupInfoFragment owner) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
