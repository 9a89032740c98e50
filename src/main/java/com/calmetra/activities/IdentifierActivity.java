/*
 * Signs in with an identifier and a password typed into two fields. Pressing the keyboard action
 * on the password field sends both values to ApiClient.login, with an IdentifierHandler bound to
 * this activity, and shows a loading overlay. navigateToTopiAfterLogin passes a string to
 * ConnectionManager.login2 and opens TopiFragmentActivity as the root activity when its handler
 * receives a message. The toolbar's up arrow closes the screen.
 */
package com.calmetra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.net.ApiClient;
import app.net.ConnectionManager;
import app.ui.BaseActivity;
import app.ui.IdentifierHandler;

import com.calmetra.R;

public class IdentifierActivity extends BaseActivity {
    /**
     * Set when a login request is sent; while it is true, further editor actions are ignored, so
     * repeated key presses cannot start a second request.
     */
    public boolean loginInProgress = false;
    public EditText identifierField;
    public EditText passwordField;
    public RelativeLayout loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifier);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        identifierField = (EditText) findViewById(R.id.identifier);
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent event) {
                // The action is consumed but does nothing if either field is empty or a request is
                // already running.
                if (identifierField.getText().toString().length() == 0
                        || passwordField.getText().toString().length() == 0
                        || loginInProgress) {
                    return true;
                }

                loginInProgress = true;
                loadingLayout.setVisibility(View.VISIBLE);

                String identifier = identifierField.getText().toString();
                String password = passwordField.getText().toString();
                ApiClient.ApiClient.login(identifier, password, new IdentifierHandler(IdentifierActivity.this));
                return true;
            }
        });
    }

    /**
     * Any message delivered to the handler opens the main screen, whatever its content. Handler()
     * binds to the calling thread's looper, so this must be called from a thread that has one.
     */
    public final void navigateToTopiAfterLogin(String password) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                startRootActivity(new Intent(IdentifierActivity.this, TopiFragmentActivity.class));
            }
        };
        ConnectionManager.getInstance().login2(password, handler);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
