package app.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import c.c.s;
import c.c.v;

import app.mint.AppUtils;
import app.net.ApiClient;

import com.calmetra.activities.ImportFacebookEventActivity;

public class ImportEventsCallback implements s.e_2 {
	public final ImportFacebookEventActivity activity;
	public final ProgressDialog progressDialog;

	public ImportEventsCallback(ImportFacebookEventActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void a(v response) {
		AppUtils.logDebugTagged("ImportFacebookEventActivity", new Object[]{response});
		// response.b goes to the import call. The progress dialog stays up until its reply, whose
		// string becomes the code for returnCode.
		ApiClient.ApiClient.importFacebookEvents(response.b, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				activity.returnCode((String) msg.obj);
			}
		});
	}
}
