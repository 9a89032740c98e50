// Stand-in for Twitter Kit's Twitter (c.k.a.a.a.m): only the logger access that AppUtils uses.
package c.k.a.a.a;

import android.util.Log;

public class m {

	/** Twitter Kit's DefaultLogger: logs at or above its level. */
	public static class DefaultLogger {
		/** log level */
		public int a;

		public DefaultLogger(int logLevel) {
			this.a = logLevel;
		}

		/** isLoggable */
		public boolean a(int priority) {
			return a <= priority;
		}
	}

	private static final DefaultLogger logger = new DefaultLogger(Log.INFO);

	/** getLogger */
	public static DefaultLogger c() {
		return logger;
	}
}
