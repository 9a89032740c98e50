/*
 * Shows the keyboard in the signup email field again after the user dismisses the signup error
 * dialog.
 */
package com.calmetra.activities;

import android.content.DialogInterface;

public class ShowKeyboardListener implements DialogInterface.OnClickListener {
  public final SignupResponseHandler handler;

  public ShowKeyboardListener(SignupResponseHandler handler) {
    this.handler = handler;
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    // Show keyboard in text
    handler.activity.showKeyboard(handler.text);
  }
}
