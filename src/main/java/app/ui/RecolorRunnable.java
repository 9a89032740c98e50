/*
 * When run, calls recolorize on the static TopiFragmentActivity.instance.
 */
package app.ui;

import com.calmetra.activities.TopiFragmentActivity;

public final class RecolorRunnable implements Runnable {
	@Override
	public void run() {
		TopiFragmentActivity.instance.recolorize();
	}
}
