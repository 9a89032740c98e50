/*
 * Serves as the entry point when a notification is tapped, and routes to the right screen
 * depending on app state. If the app manager has no context, the process is taken as freshly
 * started, so it is initialised and the splash screen is chosen. Without a stored account
 * challenge the user goes to the splash screen regardless. Otherwise the notified user's profile
 * is loaded into memory if needed, then the splash screen or the main fragment activity opens in a
 * cleared task. The notification extras are passed along in each case.
 */
package com.calmetra.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.notify.AppManager;
import app.beacon.ProfileRegistry;
import app.database.realm.ChatDatabase;
import app.media.Preferences;
import app.mint.AppUtils;

public class PushNotificationsActivity extends Activity {
  private static final String TAG = "PushNotificationsActivity";

  @Override public void onCreate(Bundle savedInstanceState) {
    AppUtils.logDebugTagged(TAG, new Object[]{"Tap on notification"});
    super.onCreate(savedInstanceState);

    boolean justRestarted = false;
    // A null context means init has not run in this process, and justRestarted records that for
    // the choice of target screen.
    if (AppManager.instance.context == null) {
      AppUtils.logDebugTagged(TAG, new Object[]{"No AppManager context, calling initialize"});
      AppManager.instance.init(getApplicationContext());
      justRestarted = true;
    } else {
      AppUtils.logDebugTagged(TAG, new Object[]{"AppManager context found, app was already running"});
    }

    if (!Preferences.hasAccountChallenge()) {
      AppUtils.logDebugTagged(TAG, new Object[]{"No account challenge found, starting SplashActivity"});

      Intent intent = new Intent(this, SplashActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      // The notification extras go along so the splash screen can still act on them after login.
      intent.putExtras(getIntent());

      startActivity(intent);
      finish();
      return;
    }

    // Make sure the notification's user is in memory before opening the app.
    if (getIntent().hasExtra("user_id")) {
      // The extra is read as a String. A value that is not a number, or null, throws
      // NumberFormatException here.
      long userId = Long.valueOf(getIntent().getStringExtra("user_id"));
      if (ProfileRegistry.getProfileById(userId) == null) {
        AppUtils.logDebugTagged(TAG, new Object[]{"Loading user " + userId + " from database"});
        ChatDatabase.getInstance(Preferences.getAccountChallenge()).loadProfile(userId);
      } else {
        AppUtils.logDebugTagged(TAG, new Object[]{"We already have user " + userId + " in memory"});
      }
    }

    AppUtils.logDebugTagged(TAG, new Object[]{new StringBuilder("Starting ").append(justRestarted ? "SplashActivity" : "NetworkingActivity")
        .toString()});

    // After a cold start the splash screen runs first. Otherwise the main fragment activity opens
    // directly. Both clear the existing task.
    Intent intent = new Intent(this, justRestarted ? SplashActivity.class : TopiFragmentActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtras(getIntent());

    startActivity(intent);
    finish();
  }
}
