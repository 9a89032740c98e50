/*
 * Shows an upgrade prompt when run. The AppState offline flag makes it required, non-cancelable
 * and without a Later button; otherwise it is optional. Upgrade now opens the store listing.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.beacon.AppState;

import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

public class UpgradeDialog implements Runnable {

	public final TopiFragmentActivity activity;

	public UpgradeDialog(TopiFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Read once when the dialog is built, so later changes to the flag do not alter its
		// buttons.
		final boolean forceUpgrade = AppState.instance.offline;

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);

		// Not cancelable when required, so back or outside taps cannot dismiss it.
		alertBuilder.setCancelable(!forceUpgrade);

		alertBuilder.setMessage(forceUpgrade ? R.string.NOTIF_UPGRADE_REQUIRED : R.string.NOTIF_UPGRADE_OPTIONAL);

		alertBuilder.setPositiveButton(R.string.ACTION_UPGRADE_NOW, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Uri uri = Uri.parse("market://details?id=com.calmetra");

					Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);

					activity.startActivity(gotoMarket);

					AppState state = AppState.instance;

					if (!state .offline) {
						state.pendingSync = false;
						state.offline = false;
					}

			}
		});

		if (!forceUpgrade) {
			alertBuilder.setNegativeButton(R.string.ACTION_LATER, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing Later clears pendingSync and offline on the shared AppState.
					AppState state = AppState.instance;

					state.pendingSync = false;
					state.offline = false;
				}
			});

		}

		alertBuilder.show();

	}

}
