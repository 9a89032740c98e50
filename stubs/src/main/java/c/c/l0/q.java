// Stand-in for the Facebook SDK's LoginManager (c.c.l0.q). It does not talk to the internet: the
// login starts an activity for result under Facebook's login request code (0xface), and the host
// answers it as the Facebook login screen would. RESULT_OK signs in as standin.SignInIdentity
// (token "FB:<identity>"); RESULT_CANCELED cancels, or is an error when the data carries an
// "error" extra.
package c.c.l0;

import android.app.Activity;
import android.content.Intent;

import c.c.a_2;
import c.c.f_2;
import c.c.g_2;
import c.c.h_2;
import c.c.k0.d_2;

import java.util.ArrayList;
import java.util.Collection;

import standin.SignInIdentity;

public class q {

	public static final int LOGIN_REQUEST_CODE = 0xface;
	public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";

	private static q instance;

	/** getInstance */
	public static q b() {
		if (instance == null) {
			instance = new q();
		}
		return instance;
	}

	/** registerCallback */
	public void a(f_2 callbackManager, final h_2 callback) {
		((d_2) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new d_2.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					a_2 token = new a_2(SignInIdentity.token("FB"));
					a_2.setCurrentAccessToken(token);
					callback.a(new u(token));
				} else if (data != null && data.hasExtra("error")) {
					callback.a(new g_2(data.getStringExtra("error")));
				} else {
					callback.a();
				}
				return true;
			}
		});
	}

	/** logInWithReadPermissions */
	public void a(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	/** logOut */
	public void a() {
		a_2.setCurrentAccessToken(null);
	}
}
