// Stand-in for Play services' tasks.Task: an already completed task whose success listeners run on
// the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

	public final TResult result;

	public Task(TResult result) {
		this.result = result;
	}

	/** The listener is scoped to the activity: it does not run once the activity is destroyed. */
	public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!activity.isDestroyed()) {
					listener.onSuccess(result);
				}
			}
		});
		return this;
	}
}
