// Stand-in for Play services' auth.api.signin.GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

	private final Status status;
	/** null on failure */
	private final GoogleSignInAccount account;

	public GoogleSignInResult(Status status, GoogleSignInAccount account) {
		this.status = status;
		this.account = account;
	}

	public Status getStatus() {
		return status;
	}

	public GoogleSignInAccount getSignInAccount() {
		return account;
	}
}
