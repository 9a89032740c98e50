/*
 * Handles the server reply for one exhibitor. It parses the JSON string in message.obj into that
 * exhibitor, sets the exhibitor's loaded flag to false, then sends an empty message 0 to the
 * wrapped handler. The wrapped handler therefore runs only after the fields are filled.
 */
package app.beacon;

import android.os.Handler;
import android.os.Message;

public class ExhibitorHandler extends Handler {

    private final Exhibitor exhibitor;
    private final Handler handler;

    public ExhibitorHandler(Exhibitor exhibitor, Handler handler) {
        this.exhibitor = exhibitor;
        this.handler = handler;
    }

    @Override
    public void handleMessage(final Message message){
        final String json = (String) message.obj;
        Exhibitor.parseInto(exhibitor, json);
        exhibitor.loaded = false;
        handler.sendMessage(Message.obtain(handler, 0, null));
    }
}
