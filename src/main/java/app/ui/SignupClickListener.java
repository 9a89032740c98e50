/*
 * Click listener that opens the signup screen from the login activity, with no extras on the
 * intent.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.SignupActivity;

public class SignupClickListener implements View.OnClickListener {
	public final LogInActivity activity;

	public SignupClickListener(LogInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, SignupActivity.class));
	}
}
