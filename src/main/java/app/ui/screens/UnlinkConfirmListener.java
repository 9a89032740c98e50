/*
 * Confirm button handler that calls the fragment's unlinkNetwork for the stored network and then
 * dismisses the dialog.
 */
package app.ui.screens;

import android.content.DialogInterface;

public class UnlinkConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * The same value toggleNetwork received, passed on unchanged.
	 */
	public final int network;
	public final SocialNetworksFragment fragment;

	public UnlinkConfirmListener(SocialNetworksFragment fragment, int network) {
		this.fragment = fragment;
		this.network = network;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.unlinkNetwork(network);
		dialog.dismiss();
	}
}
