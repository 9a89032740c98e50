/*
 * Handles a response message by passing its string to Speaker.parseProfile for the held Speaker.
 * It then clears loaded and sends what=0 to target.
 */
package app.beacon;

import android.os.Handler;
import android.os.Message;

public class NoteLoadHandler extends Handler {
    public final Speaker notes;
    public final Handler target;

    public NoteLoadHandler(Speaker notes, Handler target) {
        this.notes = notes;
        this.target = target;
    }

    public void handleMessage(Message msg) {
        Speaker.parseProfile(notes, (String) msg.obj);
        notes.loaded = false;
        target.sendMessage(Message.obtain(target, 0, null));
    }
}
