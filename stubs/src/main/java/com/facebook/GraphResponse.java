// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	/** the response object; null when the request failed */
	private final JSONObject jsonObject;
	public final String error;

	public GraphResponse(JSONObject json, String error) {
		this.jsonObject = json;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}

	@Override
	public String toString() {
		return "{GraphResponse: " + (jsonObject != null ? jsonObject : "error: " + error) + "}";
	}
}
