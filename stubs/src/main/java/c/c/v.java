// Stand-in for the Facebook SDK's GraphResponse (c.c.v).
package c.c;

import org.json.JSONObject;

public class v {

	/** the response object; null when the request failed */
	public final JSONObject b;
	public final String error;

	public v(JSONObject json, String error) {
		this.b = json;
		this.error = error;
	}

	@Override
	public String toString() {
		return "{GraphResponse: " + (b != null ? b : "error: " + error) + "}";
	}
}
