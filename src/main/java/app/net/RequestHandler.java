/*
 * A Handler bound to one shared background thread that is started in the static block. Every
 * RequestHandler therefore processes its messages one at a time on that thread, off the main
 * thread.
 */
package app.net;

import android.os.Handler;
import android.os.HandlerThread;

public class RequestHandler extends Handler {

	public static HandlerThread thread = new HandlerThread("RequestHandlerThread");

	static {
		thread.start();
	}

	public RequestHandler() {
		// getLooper blocks until the started thread has its looper ready.
		super(thread.getLooper());
	}
}
