/*
 * Dialog button handler that only cancels the dialog. The fragment passed to the constructor is
 * not kept.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(SocialNetworksFragment socialNetworksFragment) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
