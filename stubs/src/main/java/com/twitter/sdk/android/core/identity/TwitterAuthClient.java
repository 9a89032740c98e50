// Stand-in for Twitter Kit's identity.TwitterAuthClient. It does not talk to the internet:
// authorize starts an activity for result under Twitter's request code (140), and the host answers
// it as the Twitter sign-in screen would. RESULT_OK signs in as standin.SignInIdentity (token
// "TW:<identity>", secret "<identity>"); any other result fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.SignInIdentity;

public class TwitterAuthClient {

	public static final int AUTH_REQUEST_CODE = 140;
	public static final String ACTION_AUTHORIZE = "com.twitter.standin.AUTHORIZE";

	public final AuthState authState = new AuthState();

	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		if (authState.isAuthorizeInProgress()) {
			callback.failure(new TwitterException("Authorize already in progress"));
			return;
		}
		authState.callback = callback;
		activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), AUTH_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != AUTH_REQUEST_CODE || !authState.isAuthorizeInProgress()) {
			return;
		}
		Callback<TwitterSession> callback = authState.callback;
		authState.callback = null;
		if (resultCode == Activity.RESULT_OK) {
			callback.success(new Result<>(new TwitterSession(
					new TwitterAuthToken(SignInIdentity.token("TW"), SignInIdentity.identity))));
		} else {
			callback.failure(new TwitterException("Authorization failed, request was canceled."));
		}
	}
}
