/*
 * Click listener that starts the activity's login flow with option 1; the second-option listener
 * passes 2.
 */
package app.ui;

import android.view.View;

import com.calmetra.activities.LogInActivity;

public class FirstLoginOptionListener implements View.OnClickListener {
	public final LogInActivity activity;

	public FirstLoginOptionListener(LogInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogInActivity.startLoginFlow(activity, 1);
	}
}
