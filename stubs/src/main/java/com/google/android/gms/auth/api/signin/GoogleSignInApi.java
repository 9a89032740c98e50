// Stand-in for Play services' auth.api.signin.GoogleSignInApi. It does not talk to the internet:
// the sign-in intent is answered by the host as the Google sign-in screen would. A result with
// data signs in as standin.SignInIdentity (id "<identity>", server auth code "GP:<identity>");
// no data is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import standin.SignInIdentity;

public class GoogleSignInApi {

	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null) {
			return new GoogleSignInResult(new Status(Status.CANCELED), null);
		}
		return new GoogleSignInResult(new Status(Status.SUCCESS),
				new GoogleSignInAccount(SignInIdentity.identity, SignInIdentity.token("GP")));
	}
}
