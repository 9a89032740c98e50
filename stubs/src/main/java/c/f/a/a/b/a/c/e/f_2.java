// Stand-in for Play services' GoogleSignInApi implementation (c.f.a.a.b.a.c.e.f_2). It does not talk
// to the internet: the sign-in intent is answered by the host as the Google sign-in screen would.
// A result with data signs in as standin.SignInIdentity (id "<identity>", server auth code
// "GP:<identity>"); no data is a cancelled sign-in.
package c.f.a.a.b.a.c.e;

import android.content.Intent;

import c.f.a.a.b.a.c.d_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import standin.SignInIdentity;

public class f_2 {

	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	/** getSignInIntent */
	public Intent a(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN);
	}

	/** getSignInResultFromIntent */
	public d_2 a(Intent data) {
		if (data == null) {
			return new d_2(new Status(Status.CANCELED), null);
		}
		return new d_2(new Status(Status.SUCCESS),
				new GoogleSignInAccount(SignInIdentity.identity, SignInIdentity.token("GP")));
	}
}
