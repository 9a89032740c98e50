// Stand-in for Play services' auth.api.signin.GoogleSignInOptions and its Builder (a_2).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

	/** DEFAULT_SIGN_IN */
	public static final GoogleSignInOptions o = new GoogleSignInOptions(false, null);

	public final boolean serverAuthCodeRequested;
	public final String serverClientId;

	public GoogleSignInOptions(boolean serverAuthCodeRequested, String serverClientId) {
		this.serverAuthCodeRequested = serverAuthCodeRequested;
		this.serverClientId = serverClientId;
	}

	/** Builder */
	public static class a_2 {
		/** server auth code requested */
		public boolean d;
		/** server client id */
		public String e;

		public a_2(GoogleSignInOptions options) {
			this.d = options.serverAuthCodeRequested;
			this.e = options.serverClientId;
		}

		/** build */
		public GoogleSignInOptions a() {
			return new GoogleSignInOptions(d, e);
		}
	}
}
