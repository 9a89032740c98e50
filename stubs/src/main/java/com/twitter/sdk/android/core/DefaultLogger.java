// Stand-in for Twitter Kit's DefaultLogger: logs at or above its level (Log.INFO by default).
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger implements Logger {

	private int logLevel;

	public DefaultLogger(int logLevel) {
		this.logLevel = logLevel;
	}

	public DefaultLogger() {
		this(Log.INFO);
	}

	@Override
	public boolean isLoggable(String tag, int level) {
		return logLevel <= level;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}
}
