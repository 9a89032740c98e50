// Stand-in for Play services' common.api.GoogleApiClient with its Builder and listeners. It needs
// no Play services: connect() always succeeds and reports onConnected on the main thread; the
// location API it names reads the host's LocationManager (LocationServices.FusedLocationApi).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		public final Context context;
		public final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
		public final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
		public final Map<Api, Object> apis = new LinkedHashMap<>();
		/** the client is managed with this activity (enableAutoManage) */
		public LifecycleActivity lifecycleActivity;
		public int clientId;
		/** the failed listener of a managed client */
		public OnConnectionFailedListener unresolvedConnectionFailedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			apis.put(api, null);
			return this;
		}

		public Builder addApi(Api api, Object options) {
			apis.put(api, options);
			return this;
		}

		public GoogleApiClient build() {
			if (unresolvedConnectionFailedListener != null) {
				failedListeners.add(unresolvedConnectionFailedListener);
			}
			GoogleApiClient client = new GoogleApiClient(this);
			// A managed client connects here, when it is built; Play services instead connects it
			// when the activity starts and disconnects it when the activity stops.
			if (lifecycleActivity != null) {
				client.connect();
			}
			return client;
		}
	}

	public final Context context;
	public final Map<Api, Object> apis;
	public LifecycleActivity lifecycleActivity;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private boolean connected;

	public GoogleApiClient(Builder builder) {
		this.context = builder.context;
		this.apis = builder.apis;
		this.lifecycleActivity = builder.lifecycleActivity;
		this.connectionCallbacks = builder.connectionCallbacks;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * connected turns true at once, so isConnected() is true before onConnected arrives, unlike
	 * Play services, where it stays false until the connection completes.
	 */
	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					return;
				}
				for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
					callbacks.onConnected((android.os.Bundle) null);
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public void stopAutoManage(FragmentActivity activity) {
		if (lifecycleActivity != null && lifecycleActivity.activity == activity) {
			lifecycleActivity = null;
		}
	}
}
