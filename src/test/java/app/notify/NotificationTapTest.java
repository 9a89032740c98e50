/*
 * Checks that tapping a notification's content intent opens the screen it belongs to. A meeting
 * request opens the meeting without tabs, an event message opens the wall, and a direct message
 * opens that chat. The app goes home before each later tap, so each tap has to bring the main
 * activity forward on its own. The last part keeps the app in front and checks that an older group
 * notification still opens its own chat after a newer group notification appears.
 */
package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;

import com.calmetra.Host;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import app.ui.screens.ChatFragment;
import app.ui.screens.MeetingFragment;
import app.ui.screens.WallFragment2;

import org.junit.Test;

import server.Chat;
import server.User;

public class NotificationTapTest extends StandInTest {
    @Test
    public void tapOpensTheMeetingAndTheChat() throws PendingIntent.CanceledException {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Host host = Host.signIn("ada@example.org", "secret1");
        host.waitFor("the push token", () -> server.pushes().token(ada) != null);
        host.home();
        // The meeting and event pushes carry no sender account. Only the type "4" message comes
        // from another account.
        server.pushes().send(ada, null, "type", "16", "id", "mr_3", "nickname", "Bob", "duration", "30 min");
        server.pushes().send(ada, bob, "type", "4", "text", "Bob: hello");
        server.pushes().send(ada, null, "type", "9", "message", "Doors open", "event_name", "Expo");
        Pushes.deliver(server, ada, host);

        Pushes.waitFor(host, "Calmetra", "Bob asked you for a meeting (30 min)").contentIntent.send();
        TopiFragmentActivity main = host.settle().waitForScreen(TopiFragmentActivity.class);
        MeetingFragment meeting = (MeetingFragment) TopiFragmentActivity.currentFragmentOf(main);
        // The push's id is "mr_3", and the meeting screen receives its number, 3, under
        // "meeting_id".
        assertEquals(3, meeting.getArguments().getInt("meeting_id"));
        assertTrue("no tabs over the meeting, as in the app", main.tabsFragment.isHidden());

        host.home();
        Pushes.waitFor(host, "Expo", "Doors open").contentIntent.send();
        host.waitFor("the wall", () -> TopiFragmentActivity.currentFragmentOf(
                (TopiFragmentActivity) host.top()) instanceof WallFragment2);

        host.home();
        Pushes.waitFor(host, "Bob", "hello").contentIntent.send();
        host.waitFor("the chat with Bob", () -> TopiFragmentActivity.currentFragmentOf(
                (TopiFragmentActivity) host.top()) instanceof ChatFragment);

        // in the foreground, a newer group notification leaves the older one's tap working
        Chat lunch = server.chats().createGroup(bob, "Lunch", ada);
        server.chats().send(bob, lunch.id, "TEXT", "Pizza?");
        server.chats().send(bob, server.chats().createGroup(bob, "Tea", ada).id, "TEXT", "Green?");
        // Waiting for the newer group's notification first ensures it was posted before the older
        // one is tapped.
        Pushes.waitFor(host, "Tea", "Bob: Green?");
        Pushes.waitFor(host, "Lunch", "Bob: Pizza?").contentIntent.send();
        // Both checks are needed, because the newer group's chat is also a ChatFragment. Only a
        // room id equal to the lunch group's proves the older tap went to the right chat.
        host.waitFor("the lunch chat", () -> TopiFragmentActivity.currentFragmentOf((TopiFragmentActivity) host.top())
                instanceof ChatFragment chat && lunch.id.equals(chat.room.id));
    }
}
