// Stand-in for Play services' tasks.Task: an already completed task whose success listeners run on
// the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import c.f.a.a.k.e_2;

public class Task {

	public final Object result;

	public Task(Object result) {
		this.result = result;
	}

	/** addOnSuccessListener (activity-scoped) */
	public Task a(final Activity activity, final e_2 listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!activity.isDestroyed()) {
					listener.a(result);
				}
			}
		});
		return this;
	}
}
