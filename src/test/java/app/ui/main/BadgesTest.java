/*
 * Pushes news, a chat message and a wall post through the server fixture while Ada is signed in.
 * After each one it waits for the matching tab's badge text as read by MainSteps.badge. It then
 * checks that the Event tab has no badge and that the later updates left the news count unchanged.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import app.proto.Story;

import org.junit.Test;

import server.Event;
import server.User;

/** Unread chats, new photos and network news show as counts on their tabs. */
public class BadgesTest extends StandInTest {
    @Test
    public void countsShowOnTheirTabs() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event expo = server.events().add("EXPO24", "Expo");
        server.events().join(ada, expo, false);
        // Bob must be in the same event so that his chat and wall post reach Ada.
        server.events().join(bob, expo, false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();

        // Two news stories with different event item ids are expected to give a badge of 2.
        server.news().add(ada, Story.newBuilder().setEventItem(Story.EventItem.newBuilder().setId(1)).build());
        server.news().add(ada, Story.newBuilder().setEventItem(Story.EventItem.newBuilder().setId(2)).build());
        host.waitFor("the news count", () -> MainSteps.badge(main, R.id.tab_networking).equals("2"));

        // The message is sent to the room named by Ada's id as a string, with type TEXT.
        server.chats().send(bob, String.valueOf(ada.id), "TEXT", "Hi Ada");
        host.waitFor("the unread chat", () -> MainSteps.badge(main, R.id.tab_chats).equals("1"));

        server.wall().post(bob, "us-bob1", "At the expo");
        host.waitFor("the new photo", () -> MainSteps.badge(main, R.id.tab_feed).equals("1"));
        assertEquals("", MainSteps.badge(main, R.id.tab_info));
        assertEquals("2", MainSteps.badge(main, R.id.tab_networking));
    }
}
