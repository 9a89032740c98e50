// Stand-in for Twitter Kit's identity.AuthState: the callback of the authorization in progress.
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

public class AuthState {

	public Callback<TwitterSession> callback;

	public boolean isAuthorizeInProgress() {
		return callback != null;
	}
}
