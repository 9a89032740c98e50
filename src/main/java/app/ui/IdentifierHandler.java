/*
 * Handles the server's reply to an entered identifier. The trimmed text NACK clears the stored
 * account and shows an error, and any other text is saved as the account challenge and used to
 * continue login.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.media.Preferences;

import com.calmetra.R;
import com.calmetra.activities.IdentifierActivity;

public class IdentifierHandler extends Handler {
	public final IdentifierActivity activity;

	public IdentifierHandler(IdentifierActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The reply is trimmed, so surrounding whitespace or a newline does not stop a NACK match.
		final String response = msg.obj.toString().trim();
		if (response.equals("NACK")) {
			Preferences.clearAccount();
			activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(activity, R.string.NOTIF_INVALID_IDENTIFIER, Toast.LENGTH_LONG).show();
			// Clearing the flag lets the user submit again.
			activity.loginInProgress = false;
			return;
		}

		Preferences.setAccountChallenge(response);
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.passwordField.getWindowToken(), 0);

		activity.navigateToTopiAfterLogin(response);
	}
}
