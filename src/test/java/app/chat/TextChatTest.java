/*
 * Checks text chat in a room and its persistence. Thirteen messages are seeded: the room opens
 * with the newest eleven, one pull loads the last two, and another pull finds nothing more. Typing
 * and a live message from Bob must show up, and Ada's reply must reach the server. After all
 * pushes are acked, the server's copy is cleared and the app is restarted, so what it then shows
 * has to come from its own storage.
 */
package app.chat;

import static org.junit.Assert.assertEquals;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Chat;
import server.User;

public class TextChatTest extends StandInTest {
    /** History on open and on pulling, live messages both ways, typing; all kept across a restart. */
    @Test
    public void chatInARoom() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        // This gives 12 of Ada's messages, then Bob's, 13 in all.
        for (int i = 1; i <= 12; i++) server.chats().send(ada, String.valueOf(bob.id), "TEXT", "Earlier " + i);
        server.chats().send(bob, String.valueOf(ada.id), "TEXT", "Hello Ada");

        Host host = Host.warmStart(ada);
        Chats.messagesTab(host);
        host.waitFor("the chat with Bob", () -> host.texts().contains("Bob (1)"));
        host.tap("Bob (1)");
        host.waitFor("Bob's message", () -> host.texts().contains("Hello Ada"));
        // Eleven rows are Bob's message and the ten before it, so the first page holds eleven.
        host.waitFor("the ten messages before it", () -> Chats.rows(host) == 11);
        Chats.pullDown(host);
        // The first pull adds the two oldest: 11 + 2 = 13 rows.
        host.waitFor("the last two", () -> Chats.rows(host) == 13);
        Chats.pullDown(host);
        // With nothing left to load, the second pull only shows the "no more messages" toast.
        host.waitFor("no more", () -> host.top().getString(R.string.NOTIF_NO_MORE_MESSAGES).equals(ShadowToast.getTextOfLatestToast()));

        server.chats().typing(bob, String.valueOf(ada.id), true);
        host.waitFor("Bob typing", () -> host.texts().contains(host.top().getString(R.string.NOTIF_TYPING)));
        server.chats().send(bob, String.valueOf(ada.id), "TEXT", "How are you?");
        host.waitFor("Bob's live message", () -> host.texts().contains("How are you?"));
        Chats.send(host, "Fine, thanks");
        Chat chat = server.chats().direct(ada, bob);
        // There are 15 messages: the 13 seeded, Bob's live one and Ada's reply, which sits at
        // index 14.
        host.waitFor("the reply on the server", () -> chat.messages.size() == 15);
        assertEquals("Fine, thanks", chat.messages.get(14).payload);

        // the app acks pushes 500 ms after they come: one not acked would come again after the restart
        host.waitFor("the pushes acked", () -> ada.ackedId() == ada.lastPushId());
        chat.messages.clear(); // what the app shows next comes from its own storage
        Host again = Chats.restart(host);
        Chats.messagesTab(again);
        again.waitFor("the chat kept", () -> again.texts().contains("Fine, thanks"));
        // The chat row is tapped by its last message's text.
        again.tap("Fine, thanks");
        again.waitFor("the messages kept", () -> again.texts().contains("How are you?") && again.texts().contains("Fine, thanks"));
    }
}
