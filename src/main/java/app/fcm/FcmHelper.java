/*
 * Sends this device's Firebase messaging token to the server through ApiClient, but only once the
 * connection manager is running and logged in. registerToken can be called again and again, and
 * the two static flags stop it after one success or after ten calls that passed the connection
 * checks.
 */
package app.fcm;

import android.app.Activity;

import app.mint.AppUtils;
import app.net.ApiClient;
import app.net.ConnectionManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FcmHelper {

	public static int attempts = 0;
	public static boolean registered = false;

	public static void registerToken(Activity context)
	{
		if (registered || !ConnectionManager.isRunning())
			return;

		if (!ConnectionManager.getInstance().loggedIn) {
			return;
		}

		// Only calls that got past the login check are counted. The eleventh such call sets
		// registered without sending anything, so every later call returns at once.
		if (++attempts > 10) {
			registered = true;
			return;
		}

		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(context, new OnSuccessListener<InstanceIdResult>() {
			@Override
			public void onSuccess(InstanceIdResult result) {
				String token = result.getToken();

				AppUtils.logDebugTagged("FCMUtils", "Got FCM token: " + token);

				ApiClient.instance.sendRequest(
						ApiClient.instance.buildRequest("set_pn?t=", token), null);

				// registered is set only inside the success listener, so a token fetch that fails
				// leaves later calls free to retry until the attempt limit is reached.
				registered = true;
			}
		});
	}
}
