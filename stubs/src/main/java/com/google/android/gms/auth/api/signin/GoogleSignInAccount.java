// Stand-in for Play services' auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

	/** id */
	public final String c_4;
	/** the token handed to the server (the server auth code) */
	public final String d;

	public GoogleSignInAccount(String id, String serverAuthCode) {
		this.c_4 = id;
		this.d = serverAuthCode;
	}
}
