/*
 * Click listener that starts the activity's login flow with option 2; the first-option listener
 * passes 1.
 */
package app.ui;

import android.view.View;

import com.calmetra.activities.LogInActivity;

public class SecondLoginOptionListener implements View.OnClickListener {
	public final LogInActivity activity;

	public SecondLoginOptionListener(LogInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogInActivity.startLoginFlow(activity, 2);
	}
}
