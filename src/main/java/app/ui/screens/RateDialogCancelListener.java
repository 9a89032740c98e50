/*
 * Dialog button handler that writes noMoreRate = true to the shared preferences editor and commits
 * it synchronously.
 */
package app.ui.screens;

import android.content.DialogInterface;

import app.media.Preferences;

public class RateDialogCancelListener implements DialogInterface.OnClickListener {
    public RateDialogCancelListener(ChatsFragment chatsFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Preferences.prefsEditor.putBoolean("noMoreRate", true).commit();
    }
}
