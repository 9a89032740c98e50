// Stand-in for the Facebook SDK's LoginManager. It does not talk to the internet: the
// login starts an activity for result under Facebook's login request code (0xface), and the host
// answers it as the Facebook login screen would. RESULT_OK signs in as standin.SignInIdentity
// (token "FB:<identity>"); RESULT_CANCELED cancels, or is an error when the data carries an
// "error" extra.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

import standin.SignInIdentity;

public class LoginManager {

	public static final int LOGIN_REQUEST_CODE = 0xface;
	public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";

	private static LoginManager instance;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					AccessToken token = new AccessToken(SignInIdentity.token("FB"));
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				} else if (data != null && data.hasExtra("error")) {
					callback.onError(new FacebookAuthorizationException(data.getStringExtra("error")));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
