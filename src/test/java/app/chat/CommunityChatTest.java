/*
 * Has Ada open the Expo community room from the event menu. Carl's message, sent before she
 * starts, and Bob's, sent after, both count toward the badge of 2. She reads them and posts one
 * message. When she goes back, the badge must be gone.
 */
package app.chat;

import static org.junit.Assert.assertEquals;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;

import org.junit.Test;

import server.Chat;
import server.Event;
import server.User;

/** The event's community room from the event menu: its badge, its history, a message to all. */
public class CommunityChatTest extends StandInTest {
    @Test
    public void chatWithTheEvent() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User carl = server.addAccount("carl@example.org", "secret3", "Carl");
        Event expo = server.events().add("EXPO", "Expo");
        for (User user : new User[]{ada, bob, carl}) server.events().join(user, expo, false);
        // The community room's id is "POLY-" followed by the event id.
        String room = "POLY-" + expo.id;
        server.chats().send(carl, room, "TEXT", "Doors open at nine");
        Host host = Host.warmStart(ada);
        server.chats().send(bob, room, "TEXT", "Anyone for coffee?");

        host.top().findViewById(R.id.tab_info).performClick();
        String title = host.top().getString(R.string.TITLE_COMMUNITY_CHAT);
        host.waitFor("the community chat with two new messages", () -> badge(host, title).equals("2"));
        host.tap(title);
        host.waitFor("the room's messages", () -> host.texts().contains("Doors open at nine")
                && host.texts().contains("Anyone for coffee?"));
        Chats.send(host, "Me!");
        Chat chat = server.chats().chat(room);
        // Three messages means Carl's, Bob's and Ada's.
        host.waitFor("my message to the event", () -> chat.messages.size() == 3);
        assertEquals("Me!", chat.messages.get(2).payload);

        host.top().onBackPressed();
        host.waitFor("the badge gone", () -> host.texts().contains(title) && badge(host, title).isEmpty());
    }

    /** What shows after the menu item's title: its badge, if it has one. */
    static String badge(Host host, String title) {
        // The badge is the text right after the title in the screen's texts, and only if it is all
        // digits. For example, [title, "2"] gives "2", while a title at the end of the list or
        // followed by a word gives "".
        int at = host.texts().indexOf(title);
        return at >= 0 && at + 1 < host.texts().size() && host.texts().get(at + 1).matches("\\d+") ? host.texts().get(at + 1) : "";
    }
}
