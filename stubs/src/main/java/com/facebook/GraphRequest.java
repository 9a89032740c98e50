// Stand-in for the Facebook SDK's GraphRequest. It does not talk to the internet: it reads
// a small in-memory graph that the host fills, the events that the signed-in test identity can
// see, keyed by event id. "/me/events" lists them all (one page, no paging cursors), "/<id>"
// returns one. An unknown node, or no access token, gives a response with no object, as a failed
// request does. Callbacks arrive on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public static final Map<String, JSONObject> events = new LinkedHashMap<>();

	public final AccessToken accessToken;
	public final String graphPath;
	public final Bundle parameters;
	public final HttpMethod httpMethod;
	public final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		final GraphResponse response = execute();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private GraphResponse execute() {
		if (accessToken == null) {
			return new GraphResponse(null, "An active access token must be used to query information.");
		}
		try {
			if (graphPath.equals("/me/events")) {
				JSONArray data = new JSONArray();
				for (JSONObject event : events.values()) {
					data.put(event);
				}
				return new GraphResponse(new JSONObject().put("data", data), null);
			}
			JSONObject node = events.get(graphPath.substring(1));
			if (node != null) {
				return new GraphResponse(node, null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, e.toString());
		}
		return new GraphResponse(null, "Unsupported get request: " + graphPath);
	}
}
