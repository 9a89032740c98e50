// Stand-in for the Facebook SDK's GraphRequest (c.c.s). It does not talk to the internet: it reads
// a small in-memory graph that the host fills, the events that the signed-in test identity can
// see, keyed by event id. "/me/events" lists them all (one page, no paging cursors), "/<id>"
// returns one. An unknown node, or no access token, gives a response with no object, as a failed
// request does. Callbacks arrive on the main thread.
package c.c;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class s {

	/** GraphRequest.Callback */
	public interface e_2 {
		/** onCompleted */
		void a(v response);
	}

	public static final Map<String, JSONObject> events = new LinkedHashMap<>();

	public final a_2 accessToken;
	public final String graphPath;
	public final Bundle parameters;
	public final w httpMethod;
	public final e_2 callback;

	public s(a_2 accessToken, String graphPath, Bundle parameters, w httpMethod, e_2 callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** executeAsync */
	public void c() {
		final v response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.a(response);
				}
			}
		});
	}

	private v execute() {
		if (accessToken == null) {
			return new v(null, "An active access token must be used to query information.");
		}
		try {
			if (graphPath.equals("/me/events")) {
				JSONArray data = new JSONArray();
				for (JSONObject event : events.values()) {
					data.put(event);
				}
				return new v(new JSONObject().put("data", data), null);
			}
			JSONObject node = events.get(graphPath.substring(1));
			if (node != null) {
				return new v(node, null);
			}
		} catch (JSONException e) {
			return new v(null, e.toString());
		}
		return new v(null, "Unsupported get request: " + graphPath);
	}
}
