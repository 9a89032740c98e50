/*
 * Saves the current sketch, then on the main thread returns its path as the path_sketch extra with
 * RESULT_OK and finishes the activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import app.mint.AppUtils;
import app.notify.AppManager;

import com.calmetra.R;
import com.calmetra.activities.CrokiActivity;

import java.io.FileNotFoundException;

public class SketchResultTask implements Runnable {
	public final CrokiActivity activity;

	public SketchResultTask(CrokiActivity _activity) {
		activity = _activity;
	}

	@Override
	public void run() {
		try {
			final String path = CrokiActivity.saveSketch(activity);
			AppManager.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					final Intent intent = new Intent();
					intent.putExtra("path_sketch", path);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			});
		} catch (FileNotFoundException e) {
			// When the save fails, the activity stays open with no result set, and only a toast
			// reports the error.
			AppUtils.showToast(activity, activity.getResources().getString(R.string.NOTIF_ERROR_OCCURED));
		}
	}
}
