// Stand-in for Play services' common.api.Status.
package com.google.android.gms.common.api;

public class Status {

	public static final int SUCCESS = 0;
	public static final int CANCELED = 16;

	public final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode <= SUCCESS;
	}
}
