package app.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.mint.AppUtils;
import app.net.ApiClient;

import com.calmetra.activities.ImportFacebookEventActivity;

public class ImportEventsCallback implements GraphRequest.Callback {
	public final ImportFacebookEventActivity activity;
	public final ProgressDialog progressDialog;

	public ImportEventsCallback(ImportFacebookEventActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onCompleted(GraphResponse response) {
		AppUtils.logDebugTagged("ImportFacebookEventActivity", new Object[]{response});
		// response.getJSONObject() goes to the import call. The progress dialog stays up until its reply, whose
		// string becomes the code for returnCode.
		ApiClient.ApiClient.importFacebookEvents(response.getJSONObject(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				activity.returnCode((String) msg.obj);
			}
		});
	}
}
