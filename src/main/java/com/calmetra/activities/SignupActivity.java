/*
 * Asks the user for an email address and sends a signup request when the send key or send button
 * is pressed. While the request is pending the form is hidden and a loading view is shown.
 * SignupResponseHandler restores the form and reports the outcome. The toolbar's up button closes
 * the screen.
 */
package com.calmetra.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.net.ApiClient;
import app.ui.BaseActivity;

import com.calmetra.R;

public class SignupActivity extends BaseActivity {
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signup);

    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    final EditText email = (EditText)findViewById(R.id.email);
    email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      // Every editor action is consumed, but only the send action submits.
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          attemptSignup(email);
        }

        return true;
      }
    });

    findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        attemptSignup(email);
      }
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != android.R.id.home) {
      return super.onOptionsItemSelected(item);
    } else {
      finish();
      return true;
    }
  }

  public final void attemptSignup(EditText email) {
    // An empty field sends nothing. No loading state is set and the keyboard stays open.
    if (email.getText().length() == 0) return;

    hideKeyboard();
    setLoading(true);

    ApiClient api = ApiClient.instance;
    String address = email.getText().toString();
    // The handler keeps the field so the error dialog can return the keyboard to it.
    SignupResponseHandler handler = new SignupResponseHandler(this, email);
    // The request path is the "signup?p=android&e=" prefix followed by the address.
    api.sendRequest(api.buildUrl(new Object[]{"signup?p=android&e=", address}), handler);
  }

  public final void setLoading(boolean loading) {
    // INVISIBLE keeps the form's layout space, so the screen does not jump when it comes back.
    findViewById(R.id.contents).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
  }
}
