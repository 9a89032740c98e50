/*
 * Counts clicks and opens the identifier screen from the fifth click on, once per further click,
 * since tapCount keeps growing and is never reset.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.calmetra.activities.IdentifierActivity;
import com.calmetra.activities.LogInActivity;

public class SecretTapListener implements View.OnClickListener {
	public int tapCount;
	public final LogInActivity activity;

	public SecretTapListener(LogInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (++tapCount < 5) {
			return;
		}
		activity.startActivity(new Intent(activity, IdentifierActivity.class));
	}
}
