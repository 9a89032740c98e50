// Stand-in for Twitter Kit's Logger: only the members AppUtils uses.
package com.twitter.sdk.android.core;

public interface Logger {

	boolean isLoggable(String tag, int level);

	int getLogLevel();
}
