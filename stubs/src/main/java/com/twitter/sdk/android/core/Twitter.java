// Stand-in for Twitter Kit's Twitter: only the logger access that AppUtils uses.
package com.twitter.sdk.android.core;

public class Twitter {

	private static final Logger logger = new DefaultLogger();

	public static Logger getLogger() {
		return logger;
	}
}
