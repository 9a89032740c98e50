/*
 * Runs a Facebook login with a fixed set of read permissions and reports either the access token
 * or a cancel to a FacebookListener. login registers callbacks on a new callback manager and then
 * starts the login. The hosting activity must pass its onActivityResult here so the SDK can
 * deliver the result to those callbacks. Errors are reported to the listener as cancellations.
 */
package app.media;

import android.app.Activity;
import android.content.Intent;

import app.mint.AppUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookHelper {

	public static String[] permissions = new String[]{"user_hometown", "public_profile", "user_friends", "email"};

	public final Activity activity;
	public final FacebookListener listener;

	public CallbackManager callbackManager;

	public interface FacebookListener {
		void onCancel();
		void onToken(String token);
	}

	public FacebookHelper(Activity activity, FacebookListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void login()
	{
		AppUtils.logDebugTagged("FacebookHelper", "Logging in...");

		// A new manager is made on every login, so onActivityResult always reaches the callbacks
		// of the latest login.
		callbackManager = new CallbackManagerImpl();

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						AppUtils.logDebugTagged("FacebookHelper", "onSuccess");
						listener.onToken(loginResult.getAccessToken().getToken());
					}

					@Override
					public void onCancel() {
						AppUtils.logDebugTagged("FacebookHelper", "onCancel");
						listener.onCancel();
					}

					@Override
					public void onError(FacebookException exception) {
						AppUtils.logDebugTagged("FacebookHelper", "onError");
						AppUtils.logDebugTagged("FacebookHelper", exception);

						// On an authorization error while an access token is cached, the current
						// session is logged out before the cancel is reported.
						if (exception instanceof FacebookAuthorizationException) {
							if (AccessToken.getCurrentAccessToken() != null) {
								LoginManager.getInstance().logOut();
							}
						}

						listener.onCancel();
					}
				}
		);

		// This comes after registerCallback so the callback is in place when the login result
		// comes back.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
	}

	/**
	 * Call only after login; before that, callbackManager is null.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns the SDK's answer as to whether it handled this request code.
		return callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
