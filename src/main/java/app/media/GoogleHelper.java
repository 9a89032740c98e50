/*
 * Signs in with Google to obtain a server auth code and hands it to the owning LinkHelper, which
 * links it as network type 128. signIn builds the sign-in options and an auto-managed API client,
 * then launches the sign-in screen with request code 9876. handleSignInResult handles that code,
 * and both it and onConnectionFailed tear the client down afterward. The callback must be a
 * LinkHelper, since every result path casts to it.
 */
package app.media;

import android.content.Intent;

import app.mint.AppUtils;
import app.notify.AppConfig;
import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.LifecycleActivity;

public class GoogleHelper implements GoogleApiClient.OnConnectionFailedListener {

	public final androidx.fragment.app.FragmentActivity activity;
	public final GoogleSignInCallback callback;

	public GoogleApiClient signInClient = null;

	public GoogleHelper(androidx.fragment.app.FragmentActivity activity, GoogleSignInCallback callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	public void signIn()
	{
		AppUtils.logDebugTagged("GoogleHelper", "login");

		// Request a server auth code for the configured client id
		GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		String clientId = AppConfig.googleClientId;
		optionsBuilder.serverAuthCodeRequested = true;
		// Preconditions.checkNotEmpty throws if the configured client id is null or empty, before
		// any client is built.
		Preconditions.checkNotEmpty(clientId);
		String previousClientId = optionsBuilder.serverClientId;
		// Rejects a builder that already holds a different server client id.
		Preconditions.checkArgument(previousClientId == null || previousClientId.equals(clientId), "two different server client ids provided");
		optionsBuilder.serverClientId = clientId;
		final GoogleSignInOptions gso = optionsBuilder.build();

		// Client managed automatically by the activity's lifecycle
		GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(activity);
		LifecycleActivity lifecycleActivity = new LifecycleActivity(activity);
		Preconditions.checkArgument(true, "clientId must be non-negative");
		clientBuilder.clientId = 0;
		// Connection failures that cannot be resolved go to onConnectionFailed, which reports the
		// link as failed.
		clientBuilder.unresolvedConnectionFailedListener = this;
		clientBuilder.lifecycleActivity = lifecycleActivity;
		clientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
		signInClient = clientBuilder.build();

		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(signInClient);
		// handleSignInResult matches this same request code, so the two values must change
		// together.
		activity.startActivityForResult(signInIntent, 9876);
	}

	public boolean handleSignInResult(int requestCode, Intent data)
	{
		AppUtils.logDebugTagged("GoogleHelper", "onActivityResult");

		// Any other request code returns false, so the caller can pass it on to another handler.
		if (requestCode == 9876)
		{
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

			// Success links as type 128, with the auth code as the token and no secret. Failure reports
			// 128 as not linked.
			if (result.getStatus().isSuccess()) {
				GoogleSignInAccount acct = result.getSignInAccount();

				AppUtils.logDebugTagged("GoogleHelper", "User ID: " + acct.getId());

				((LinkHelper) callback).linkAccount(128, acct.getServerAuthCode(), "");

			} else {
				((LinkHelper) callback).listener.onResult(128, false);
			}

			// The client may already be gone after onConnectionFailed. Auto-management is stopped
			// before disconnecting, and clearing the field lets the next signIn build a new
			// client.
			if (signInClient != null) {
				signInClient.stopAutoManage(activity);
				signInClient.disconnect();

				signInClient = null;
			}

			return true;
		}

		return false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		AppUtils.logDebugTagged("GoogleHelper", "onConnectionFailed: " + connectionResult);

		((LinkHelper) callback).listener.onResult(128, false);

		if (signInClient != null) {
			signInClient.stopAutoManage(activity);
			signInClient.disconnect();

			signInClient = null;
		}
	}

	/**
	 * The interface declares no methods, and GoogleHelper casts whatever it is given to
	 * LinkHelper.
	 */
	public interface GoogleSignInCallback {}
}
