// Stand-in for Play services' common.api.Api: names an API a client is built with.
package com.google.android.gms.common.api;

public class Api {

	public final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
