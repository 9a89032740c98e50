/*
 * Passes a list of notifications to the shared list dispatcher when run; the layer argument is not
 * kept.
 */
package app.net;

import java.util.ArrayList;

public class NotifyListTask implements Runnable {
    public final ArrayList messages;

    public NotifyListTask(ApplicationLayer appLayer, ArrayList messages) {
        this.messages = messages;
    }

    @Override
    public void run() {
        ApplicationLayer.listDispatcher.handleNotifications(messages);
    }
}
