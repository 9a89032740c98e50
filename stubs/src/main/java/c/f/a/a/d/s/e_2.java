// Stand-in for Play services' common.api.GoogleApiClient (c.f.a.a.d.s.e_2) with its Builder and
// listeners. It needs no Play services: connect() always succeeds and reports onConnected on the
// main thread; the location API it names reads the host's LocationManager (c.f.a.a.h.a_2).
package c.f.a.a.d.s;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import c.f.a.a.d.s.k.h_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class e_2 {

	/** ConnectionCallbacks */
	public interface b_2 {
		/** onConnected */
		void b(android.os.Bundle connectionHint);

		/** onConnectionSuspended */
		void b(int cause);
	}

	/** OnConnectionFailedListener */
	public interface c_2 {
		/** onConnectionFailed */
		void a(c.f.a.a.d.b_2 result);
	}

	/** Builder */
	public static class a_2 {
		public final Context context;
		public final List<b_2> connectionCallbacks = new ArrayList<>();
		public final List<c_2> failedListeners = new ArrayList<>();
		public final Map<c.f.a.a.d.s.a_2, Object> apis = new LinkedHashMap<>();
		/** lifecycle activity: the client is managed with it */
		public h_2 k;
		/** client id */
		public int l;
		/** the failed listener of a managed client */
		public c_2 m;

		public a_2(Context context) {
			this.context = context;
		}

		/** addConnectionCallbacks */
		public a_2 a(b_2 callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		/** addOnConnectionFailedListener */
		public a_2 a(c_2 listener) {
			failedListeners.add(listener);
			return this;
		}

		/** addApi */
		public a_2 a(c.f.a.a.d.s.a_2 api) {
			apis.put(api, null);
			return this;
		}

		/** addApi with options */
		public a_2 a(c.f.a.a.d.s.a_2 api, Object options) {
			apis.put(api, options);
			return this;
		}

		/** build */
		public e_2 a() {
			if (m != null) {
				failedListeners.add(m);
			}
			e_2 client = new e_2(this);
			if (k != null) {
				client.c();
			}
			return client;
		}
	}

	public final Context context;
	public final Map<c.f.a.a.d.s.a_2, Object> apis;
	public h_2 lifecycleActivity;
	private final List<b_2> connectionCallbacks;
	private boolean connected;

	public e_2(a_2 builder) {
		this.context = builder.context;
		this.apis = builder.apis;
		this.lifecycleActivity = builder.k;
		this.connectionCallbacks = builder.connectionCallbacks;
	}

	public boolean isConnected() {
		return connected;
	}

	/** connect */
	public void c() {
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
				for (b_2 callbacks : new ArrayList<>(connectionCallbacks)) {
					callbacks.b((android.os.Bundle) null);
				}
			}
		});
	}

	/** disconnect */
	public void d() {
		connected = false;
	}

	/** stopAutoManage */
	public void a(FragmentActivity activity) {
		if (lifecycleActivity != null && lifecycleActivity.activity == activity) {
			lifecycleActivity = null;
		}
	}
}
