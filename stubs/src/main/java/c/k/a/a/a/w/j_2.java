// Stand-in for Twitter Kit's identity.TwitterAuthClient (c.k.a.a.a.w.j_2). It does not talk to the
// internet: authorize starts an activity for result under Twitter's request code (140), and the
// host answers it as the Twitter sign-in screen would. RESULT_OK signs in as
// standin.SignInIdentity (token "TW:<identity>", secret "<identity>"); any other result fails.
package c.k.a.a.a.w;

import android.app.Activity;
import android.content.Intent;

import c.k.a.a.a.c_2;
import c.k.a.a.a.q;
import c.k.a.a.a.u;
import c.k.a.a.a.v;

import standin.SignInIdentity;

public class j_2 {

	public static final int AUTH_REQUEST_CODE = 140;
	public static final String ACTION_AUTHORIZE = "com.twitter.standin.AUTHORIZE";

	/** AuthState */
	public static class AuthState {
		public c_2<v> callback;

		/** isAuthorizeInProgress */
		public boolean a() {
			return callback != null;
		}
	}

	/** auth state */
	public final AuthState c_4 = new AuthState();

	/** authorize */
	public void a(Activity activity, c_2<v> callback) {
		if (c_4.a()) {
			callback.a(new u("Authorize already in progress"));
			return;
		}
		c_4.callback = callback;
		activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), AUTH_REQUEST_CODE);
	}

	/** onActivityResult */
	public void a(int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTH_REQUEST_CODE || !c_4.a()) {
			return;
		}
		c_2<v> callback = c_4.callback;
		c_4.callback = null;
		if (resultCode == Activity.RESULT_OK) {
			callback.a(new c.k.a.a.a.j_2<>(new v(new q(SignInIdentity.token("TW"), SignInIdentity.identity))));
		} else {
			callback.a(new u("Authorization failed, request was canceled."));
		}
	}
}
