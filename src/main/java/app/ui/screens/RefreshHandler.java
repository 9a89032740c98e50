/*
 * Logs out the profile editor's user when any message reaches this handler.
 */
package app.ui.screens;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler extends Handler {

    public final ProfileEditFragment fragment;

    public RefreshHandler(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.logout();
    }

}
