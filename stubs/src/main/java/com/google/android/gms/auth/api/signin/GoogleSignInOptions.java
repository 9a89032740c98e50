// Stand-in for Play services' auth.api.signin.GoogleSignInOptions and its Builder.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

	public final boolean serverAuthCodeRequested;
	public final String serverClientId;

	public GoogleSignInOptions(boolean serverAuthCodeRequested, String serverClientId) {
		this.serverAuthCodeRequested = serverAuthCodeRequested;
		this.serverClientId = serverClientId;
	}

	public static class Builder {
		/** set by requestServerAuthCode, whose checks GoogleHelper makes itself */
		public boolean serverAuthCodeRequested;
		public String serverClientId;

		public Builder(GoogleSignInOptions options) {
			this.serverAuthCodeRequested = options.serverAuthCodeRequested;
			this.serverClientId = options.serverClientId;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverAuthCodeRequested, serverClientId);
		}
	}
}
