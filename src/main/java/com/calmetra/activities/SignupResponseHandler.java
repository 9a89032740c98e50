package com.calmetra.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import app.net.ConnectionManager;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.R;

/**
 * Takes the signup server reply, restores the form and shows a dialog for the outcome.
 */
public class SignupResponseHandler extends Handler {
  public final SignupActivity activity;
  public final EditText text;

  public SignupResponseHandler(SignupActivity activity, EditText text) {
    this.activity = activity;
    this.text = text;
  }

  @Override public void handleMessage(Message message) {
    activity.setLoading(false);
    // The connection manager logs out on every reply, whatever the outcome.
    ConnectionManager.getInstance().logout();

    // Only a reply beginning with "ACK" counts as success. message.obj must be a non-null String.
    boolean error = !((String)message.obj).startsWith("ACK");
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    if (error) {
      // The error dialog can be cancelled, and OK returns the keyboard to the field so the user
      // can retry.
      builder.setCancelable(true);
      builder.setTitle(R.string.NOTIF_ERROR_OCCURED);
      builder.setMessage(R.string.NOTIF_SIGNUP_EMAIL_FAIL);
      builder.setPositiveButton(R.string.INFO_OK, new ShowKeyboardListener(this));
    } else {
      // The success dialog cannot be cancelled, so Close, which finishes the activity, is the only
      // way out.
      builder.setCancelable(false);
      builder.setTitle(R.string.TITLE_SIGNUP_CHECK_EMAIL);
      builder.setMessage(R.string.NOTIF_SIGNUP_CHECK_EMAIL);
      builder.setNegativeButton(R.string.ACTION_CLOSE, new CloseListener(this));
    }

    builder.show();
  }
}
