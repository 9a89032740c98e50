package app.media;

import android.app.Activity;
import android.content.Intent;

import app.mint.AppUtils;
import c.c.l0.q;
import c.c.l0.u;

import java.util.Arrays;

public class FacebookHelper {

	public static String[] permissions = new String[]{"user_hometown", "public_profile", "user_friends", "email"};

	public final Activity activity;
	public final FacebookListener listener;

	public c.c.f_2 loginManager;

	public interface FacebookListener {
		void onCancel();
		void onToken(String token);
	}

	public FacebookHelper(Activity activity, FacebookListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Registers the result callback, then asks for the listed permissions. Results arrive through
	 * onActivityResult.
	 */
	public void login()
	{
		AppUtils.logDebugTagged("FacebookHelper", "Logging in...");

		loginManager = new c.c.k0.d_2();

		q.b().a(loginManager,
				new c.c.h_2() {
					@Override
					public void a(Object result) {
						u loginResult = (u) result;
						AppUtils.logDebugTagged("FacebookHelper", "onSuccess");
						listener.onToken(loginResult.a.f);
					}

					@Override
					public void a() {
						AppUtils.logDebugTagged("FacebookHelper", "onCancel");
						listener.onCancel();
					}

					@Override
					public void a(c.c.j_2 exception) {
						AppUtils.logDebugTagged("FacebookHelper", "onError");
						AppUtils.logDebugTagged("FacebookHelper", exception);

						// Errors also end in onCancel, so the listener cannot tell an error from a
						// user cancel.
						if (exception instanceof c.c.g_2) {
							if (c.c.a_2.d() != null) {
								q.b().a();
							}
						}

						listener.onCancel();
					}
				}
		);

		q.b().a(activity, Arrays.asList(permissions));
	}

	/**
	 * Call only after login; before that, loginManager is null.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return ((c.c.k0.d_2) loginManager).a(requestCode, resultCode, data);
	}
}
