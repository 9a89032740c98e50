/*
 * Receives a Twitter login outcome for a LinkHelper. On success it passes the token and secret to
 * linkAccount as network 4. On failure it reports onCancelled(4) when the helper's cancelled flag
 * is set, and otherwise a failed onResult(4).
 */
package app.media;

import app.mint.AppUtils;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterCallback extends com.twitter.sdk.android.core.Callback<TwitterSession> {

	public final LinkHelper helper;

	public TwitterCallback(LinkHelper helper) {
		super();

		this.helper = helper;
	}

	@Override
	public void failure(TwitterException exception) {
		// The cancelled flag must be set on the helper before the failure arrives, or a user
		// cancel is reported as a failure.
		if (helper.cancelled) {
			AppUtils.logDebugTagged("LinkHelper", "Twitter authentication cancelled");
			helper.listener.onCancelled(4);
		} else {
			AppUtils.logDebugTagged("LinkHelper", "Twitter authentication failed: " + exception);
			helper.listener.onResult(4, false);
		}
	}

	@Override
	public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {

		TwitterAuthToken token = result.data.getAuthToken();

		AppUtils.logDebugTagged("LinkHelper", "Got Twitter token");

		helper.linkAccount(4, token.token, token.secret);
	}
}
