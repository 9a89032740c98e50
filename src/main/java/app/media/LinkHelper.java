/*
 * Links the user's account to social networks. Facebook tokens, Google auth codes from
 * GoogleHelper and Twitter tokens from TwitterCallback all end in linkAccount, which sends them to
 * the server and reports the outcome through LinkListener. Network types are ints: 1 for Facebook
 * here, 4 from TwitterCallback and 128 from GoogleHelper.
 */
package app.media;

import android.os.Handler;
import android.os.Message;

import app.beacon.ProfileRegistry;
import app.mint.AppUtils;
import app.net.ApiClient;

public class LinkHelper implements GoogleHelper.GoogleSignInCallback, FacebookHelper.FacebookListener {

	public final androidx.fragment.app.FragmentActivity activity;
	public final LinkListener listener;

	public com.twitter.sdk.android.core.identity.TwitterAuthClient twClient;

	public GoogleHelper gplusHelper;
	public FacebookHelper fbHelper;

	public int pendingRequest;
	/**
	 * TwitterCallback reads this flag to choose between onCancelled and a failed onResult.
	 */
	public boolean cancelled;

	public LinkHelper(androidx.fragment.app.FragmentActivity activity, LinkListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public final void linkAccount(final int linkType, String token, String secret)
	{
		// The server name comes from SocialNetworks.networkShortNames keyed by linkType. The reply
		// Handler is built with no looper argument, so linkAccount must run on a thread that has a
		// Looper.
		ApiClient.instance.linkSocialAccount(
				SocialNetworks.networkShortNames.get(linkType), token, secret, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						boolean result = false;
						// Only the reply "ALREADY_LINKED" counts as failure. Any other reply adds
						// the network flag to the self profile and reports success.
						if (msg.obj.toString().equals("ALREADY_LINKED")) {
							result = false;
						} else {
							ProfileRegistry.selfProfile.addFlag(linkType);
							result = true;
						}
						listener.onResult(linkType, result);
					}
				});
	}

	@Override
	public void onCancel() {
		// Facebook cancels and errors both arrive here and are reported as a failed link for type
		// 1, not through onCancelled.
		listener.onResult(1, false);
	}

	@Override
	public void onToken(String token) {
		AppUtils.logDebugTagged("LinkHelper", "onFacebookLogin");
		linkAccount(1, token, "");
	}

	public interface LinkListener {
		void onResult(int network, boolean linked);
		void onCancelled(int network);
	}
}
