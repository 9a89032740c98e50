/*
 * Signs the user in with an identifier and password, submitted from the keyboard action on the
 * password field. The request goes through ApiClient, and AckHandler receives the reply.
 */
package com.calmetra.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.net.ApiClient;
import app.ui.AckHandler;
import app.ui.ToolbarActivity;

import com.calmetra.R;

public class SMWConnectActivity extends ToolbarActivity {
  public EditText identifierField;
  public EditText passwordField;
  public boolean loggingIn = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_smw);
    setTitle("Social Media Week");

    identifierField = (EditText)findViewById(R.id.identifier);
    passwordField = (EditText)findViewById(R.id.password);

    passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
        // If either field is empty, the action is consumed and nothing is sent.
        if (identifierField.getText().toString().length() == 0 || passwordField.getText().toString().length() == 0) {
          return true;
        }

        // loggingIn is never cleared in this class, so after one submission later actions are
        // ignored for the life of the activity.
        if (loggingIn) return true;

        loggingIn = true;
        showLoadingIndicator();

        ApiClient.instance.connectUserWithSMW(identifierField.getText().toString(), passwordField.getText().toString(),
            new AckHandler(SMWConnectActivity.this));

        return true;
      }
    });
  }
}
