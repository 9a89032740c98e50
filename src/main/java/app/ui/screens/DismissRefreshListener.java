/*
 * Dialog button handler that dismisses the dialog and then calls GroupInfoFragment.saveGroupName
 * with the fragment it was built with.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class DismissRefreshListener implements DialogInterface.OnClickListener {

	public final GroupInfoFragment owner;

	public DismissRefreshListener(GroupInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GroupInfoFragment.saveGroupName(owner);
	}
}
