package app.ui.screens;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.media.Preferences;

/**
 * Positive button of the rating prompt. commit() writes synchronously, so "noMoreRate" is stored
 * before the store page is opened.
 */
public class RateDialogOkListener implements DialogInterface.OnClickListener {
    public final ChatsFragment activity;

    public RateDialogOkListener(ChatsFragment chatsFragment) {
        activity = chatsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Preferences.prefsEditor.putBoolean("noMoreRate", true).commit();
        Uri uri = Uri.parse("market://details?id=com.calmetra");
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(rateIntent, null);
        } catch (ActivityNotFoundException e) {
            // No app on this device can open the store link.
        }
    }
}
