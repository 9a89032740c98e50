/*
 * Handles a login reply that arrives as a message. When the trimmed text starts with ACK, the
 * identifier and password the user typed go back to the caller as token and tokenSecret extras
 * with RESULT_OK, and the activity finishes.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calmetra.R;
import com.calmetra.activities.SMWConnectActivity;

public class AckHandler extends Handler {

	public final SMWConnectActivity activity;

	public AckHandler(SMWConnectActivity smwConnectActivity) {
		this.activity = smwConnectActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		String ack = msg.obj.toString().trim();

		if (!ack.startsWith("ACK")) {
			activity.hideLoadingIndicator();
			Toast.makeText(activity, R.string.NOTIF_INVALID_IDENTIFIER, Toast.LENGTH_LONG).show();
			// Cleared so the screen will accept another login attempt.
			activity.loggingIn = false;
			return;
		}

		Intent replyIntent = new Intent();

		replyIntent.putExtra("token", activity.identifierField.getText().toString());
		replyIntent.putExtra("tokenSecret", activity.passwordField.getText().toString());

		activity.setResult(Activity.RESULT_OK, replyIntent);

		activity.finish();
	}

}
