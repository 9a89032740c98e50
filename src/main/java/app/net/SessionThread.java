package app.net;

import android.os.Handler;
import android.os.HandlerThread;

import app.net.ConnectionManager.ConnectionState;
import com.neovisionaries.ws.client.WebSocket;

/**
 * All connection work runs on this thread's handler, so state changes happen in order. connect3
 * blocks that thread while retrying, and later posts queue behind it.
 */
public final class SessionThread extends HandlerThread implements WebSocketTransport.TransportListener {

	public interface Transport {
		void onReceived2(byte[] data);
	}

	public final Transport transport;
	public WebSocketTransport session;

	public Handler handler;

	public ConnectionState state= ConnectionState.STOPPED;

	public Object lock = new Object();
	public boolean reconnect = true;

	public SessionThread(Transport listener)
	{
		super("SessionLayer");

		this.transport = listener;

		this.session = new WebSocketTransport(this);

		// The thread must be started before getLooper, or the handler has no looper to bind to.
		start();

		this.handler = new Handler(getLooper());
	}

	public void setReconnect(final boolean value)
	{
		this.reconnect = value;

		// Wakes a connect3 sleeping between retries so it tries again at once. If reconnect was
		// cleared, it stops after that attempt fails.
		synchronized (lock) {
			lock.notify();
		}

		handler.post(new Runnable() {
			@Override
			public void run() {

				// Keep the socket pinging only while reconnecting is wanted
				WebSocket socket = session.webSocket;
				if (socket != null) {
					long interval = value ? 30000L : 0L;
					socket.setPingInterval(interval);
				}

				if (value) {
					if (state == ConnectionState.DISCONNECTED) {
						connect3();
					}
				}
			}
		});
	}

	public void onReceived3(final byte[] message) {
		DebugLog.log("SessionLayer", "onReceived()");

		handler.post(new Runnable() {
			@Override
			public void run() {
				((PresentationLayer) transport).onReceived2(message);
			}
		});
	}

	public void onDisconnected2()
	{
		DebugLog.log("SessionLayer", "onDisconnected()");

		handler.post(new Runnable() {
			@Override
			public void run() {
				setState(ConnectionState.DISCONNECTED);

				if (!reconnect) {
					return;
				}

				connect3();
			}
		});
	}

	public void send4(final byte[] data)
	{
		DebugLog.log("SessionLayer", "send()");
		// Read now: a connect3 running meanwhile may reconnect before the post below runs.
		final boolean connected = state == ConnectionState.CONNECTED;

		handler.post(new Runnable() {
			@Override
			public void run() {

				/// Reconnect when sending message in disconnected state
				if (!connected || state != ConnectionState.CONNECTED) {
					// Sending while not connected does not send this data; it only turns reconnect
					// back on and starts connecting. onConnected2 sends the queue head again,
					// after the relogin.
					reconnect = true;

					if (state != ConnectionState.CONNECTED) connect3();
					return;
				}

				session.send(data);
			}
		});
	}

	public final void setState(ConnectionState state)
	{
		this.state = state;

		((ApplicationLayer) ((PresentationLayer) transport).listener).onStateChanged(state);
	}

	public final void connect3()
	{
		int retry = 0;

		do {

			setState(ConnectionState.CONNECTING);
			boolean flag = session.connect();

			if (flag) {
				setState(ConnectionState.CONNECTED);

				((ApplicationLayer) ((PresentationLayer) transport).listener).onConnected2();
				break;
			}

			setState(ConnectionState.DISCONNECTED);

			if (!reconnect) {
				break;
			}

			// Each failed attempt waits 5 seconds longer than the last
			retry += 5000;
			int wait = retry;

			DebugLog.log("SessionLayer", "Sleeping for "+ wait / 1000 +" s");

			// The wait is on lock so setReconnect can cut it short. Waits run 5 s, 10 s, 15 s and
			// so on, with no cap or attempt limit.
			synchronized (lock) {
				try {
					lock.wait(wait);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			DebugLog.log("SessionLayer", "Sleep done");

		} while (true);
	}
}
