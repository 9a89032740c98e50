/*
 * Closes the signup screen when its dialog button is tapped, by finishing the activity held by the
 * given response handler.
 */
package com.calmetra.activities;

import android.content.DialogInterface;

public class CloseListener implements DialogInterface.OnClickListener {
  public final SignupResponseHandler handler;

  public CloseListener(SignupResponseHandler handler) {
    this.handler = handler;
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    // Exit activity
    handler.activity.finish();
  }
}
