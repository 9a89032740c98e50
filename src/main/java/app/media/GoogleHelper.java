package app.media;

import android.content.Intent;

import app.mint.AppUtils;
import app.notify.AppConfig;
import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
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
		GoogleSignInOptions.a_2 optionsBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.o);
		String clientId = AppConfig.googleClientId;
		optionsBuilder.d = true;
		Preconditions.checkNotEmpty(clientId);
		String previousClientId = optionsBuilder.e;
		// The builder keeps one server client id, and a different earlier value fails this check.
		Preconditions.checkArgument(previousClientId == null || previousClientId.equals(clientId), "two different server client ids provided");
		optionsBuilder.e = clientId;
		final GoogleSignInOptions gso = optionsBuilder.a();

		// Client managed automatically by the activity's lifecycle
		GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(activity);
		LifecycleActivity lifecycleActivity = new LifecycleActivity(activity);
		// This check always passes; the id set just below is 0.
		Preconditions.checkArgument(true, "clientId must be non-negative");
		clientBuilder.clientId = 0;
		clientBuilder.unresolvedConnectionFailedListener = this;
		clientBuilder.lifecycleActivity = lifecycleActivity;
		clientBuilder.addApi(c.f.a.a.b.a.a_2.e, gso);
		signInClient = clientBuilder.build();

		Intent signInIntent = ((c.f.a.a.b.a.c.e.f_2) c.f.a.a.b.a.a_2.f).a(signInClient);
		// handleSignInResult must check for the same request code, 9876, or the result is never
		// handled.
		activity.startActivityForResult(signInIntent, 9876);
	}

	public boolean handleSignInResult(int requestCode, Intent data)
	{
		AppUtils.logDebugTagged("GoogleHelper", "onActivityResult");

		if (requestCode == 9876)
		{
			c.f.a.a.b.a.c.d_2 result = ((c.f.a.a.b.a.c.e.f_2) c.f.a.a.b.a.a_2.f).a(data);

			// Success links as type 128, with acct.d as the token and no secret. Failure reports
			// 128 as not linked.
			if (result.b.e()) {
				GoogleSignInAccount acct = result.c;

				AppUtils.logDebugTagged("GoogleHelper", "User ID: " + acct.c_4);

				((LinkHelper) callback).linkAccount(128, acct.d, "");

			} else {
				((LinkHelper) callback).listener.onResult(128, false);
			}

			// The client is disconnected and dropped after every result, so each signIn builds a
			// new one.
			if (signInClient != null) {
				signInClient.stopAutoManage(activity);
				signInClient.disconnect();

				signInClient = null;
			}

			return true;
		}

		return false;
	}

	/**
	 * A connection failure is reported the same way as a failed sign-in, and the client is
	 * dropped.
	 */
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

	public interface GoogleSignInCallback {}
}
