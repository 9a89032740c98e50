// Stand-in for Play services' common.ConnectionResult.
package com.google.android.gms.common;

public class ConnectionResult {

	public final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + errorCode + "}";
	}
}
