package app.notify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calmetra.Host;
import com.calmetra.PushNotificationsService;
import com.calmetra.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.StandInServer;
import server.User;

import java.util.List;
import java.util.Map;

/** Firebase's part (delivering the server's pushes) and the status bar, for the push tests. */
final class Pushes {
    /**
     * Plays Firebase: each data message the server sent to the user's token starts the app's
     * messaging service, which the system destroys once it stopped itself.
     */
    static void deliver(StandInServer server, User user, Host host) {
        for (Map<String, String> data : server.pushes().take(server.pushes().token(user))) {
            Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
            for (Map.Entry<String, String> entry : data.entrySet()) intent.putExtra(entry.getKey(), entry.getValue());
            ServiceController<PushNotificationsService> service =
                    Robolectric.buildService(PushNotificationsService.class, intent).create().startCommand(0, 1);
            host.settle();
            service.destroy();
        }
    }

    /** The notifications in the status bar. */
    static List<Notification> shown() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Waits for the notification with this title and text. */
    static Notification waitFor(Host host, String title, String text) {
        Notification[] found = new Notification[1];
        host.waitFor("notification " + title + ": " + text, () -> {
            for (Notification n : shown()) {
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
