/*
 * Checks push notifications against app state. A launcher that takes badge counts is registered
 * first. A push while Ada's app is in the foreground must show nothing. A push after going home
 * must show a notification and set the badge to 1, and reopening the app must clear the unread
 * count and set the badge to 0.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.User;

public class BackgroundTest extends StandInTest {
    static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    @Test
    public void notificationsOnlyInTheBackgroundAndTheForegroundClearsTheBadge() {
        // the launcher takes badge counts
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.Badges";
        // The badge intent needs a receiver that resolves, or there is nothing to send the count
        // to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Host host = Host.signIn("ada@example.org", "secret1");
        // Pushes can only reach the device once the app has given the server its token.
        host.waitFor("the push token", () -> server.pushes().token(ada) != null);

        // The push is a type "4" message from Bob with the text shown.
        server.pushes().send(ada, bob, "type", "4", "text", "Bob: seen in the app");
        Pushes.deliver(server, ada, host);
        // While the app is in the foreground, no notification is shown.
        assertTrue(Pushes.shown().isEmpty());

        host.home();
        server.pushes().send(ada, bob, "type", "4", "text", "Bob: are you there?");
        Pushes.deliver(server, ada, host);
        Pushes.waitFor(host, "Bob", "are you there?");
        // One unread push after going home makes the badge 1.
        assertEquals(1, badge());

        host.reopen();
        assertEquals(0, PushNotifier.unreadCount);
        assertEquals(0, badge());
    }

    /** The count the launcher was last given. */
    static int badge() {
        // The loop keeps the last badge intent's count, and returns -1 when none was sent.
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE.equals(intent.getAction())) count = intent.getIntExtra("badge_count", -1);
        }
        return count;
    }
}
