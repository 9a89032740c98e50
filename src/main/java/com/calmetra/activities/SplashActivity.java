package com.calmetra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.media.Preferences;
import app.net.ConnectionManager;
import app.ui.BaseActivity;

/**
 * Launcher. Without a stored account challenge the user signs in on LogInActivity. With one, the
 * session is opened with it, and once the server has accepted it the main screen starts with the
 * extras this activity was started with, so notification targets reach handleIntentExtras.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Preferences.hasAccountChallenge()) {
            startActivity(new Intent(this, LogInActivity.class));
            finish();
            return;
        }

        ConnectionManager.getInstance().login2(Preferences.getAccountChallenge(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // a refused login (NACK, after the BANNED push) goes to the login screen
                Intent intent = new Intent(SplashActivity.this, "NACK".equals(msg.obj) ? LogInActivity.class : TopiFragmentActivity.class);
                intent.putExtras(getIntent());
                startRootActivity(intent);
            }
        });
    }
}
