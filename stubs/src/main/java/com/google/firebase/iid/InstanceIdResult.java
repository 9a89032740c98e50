// Stand-in for Firebase's iid.InstanceIdResult.
package com.google.firebase.iid;

/**
 * This is a class that holds only the token, whereas Firebase's InstanceIdResult is an interface
 * that also has getId.
 */
public class InstanceIdResult {

	private final String token;

	public InstanceIdResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
