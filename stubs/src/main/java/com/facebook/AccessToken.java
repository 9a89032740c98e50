// Stand-in for the Facebook SDK's AccessToken: the token of the last Facebook sign-in, made by
// standin.SignInIdentity ("FB:<identity>").
package com.facebook;

public class AccessToken {

	private static AccessToken current;

	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}
}
