/*
 * Checks that an inline reply typed into a message notification is sent to the server and updates
 * that notification. The test signs one account in, waits for its push token and goes home. Two
 * other accounts each push a type "4" message, and Pushes delivers both. It then fills the reply
 * action of the earlier sender's notification, not the latest one, and fires it, so the reply must
 * reach that sender.
 */
package app.notify;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Chat;
import server.User;

import java.util.Arrays;

public class InlineReplyTest extends StandInTest {
    @Test
    public void replyFromTheNotificationReachesTheSender() throws PendingIntent.CanceledException {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Host host = Host.signIn("ada@example.org", "secret1");
        // Pushes.deliver looks up queued pushes by this token, so it must exist before anything is
        // sent.
        host.waitFor("the push token", () -> server.pushes().token(ada) != null);
        host.home();
        server.pushes().send(ada, bob, "type", "4", "text", "Bob: lunch?");
        server.pushes().send(ada, server.addAccount("cy@example.org", "secret3", "Cy"), "type", "4", "text", "Cy: hi");
        Pushes.deliver(server, ada, host);

        // the user types the reply into Bob's notification (not the latest) and sends it
        Notification.Action reply = Pushes.waitFor(host, "Bob", "lunch?").actions[0];
        Bundle typed = new Bundle();
        typed.putCharSequence("key_text_reply", "On my way");
        Intent results = new Intent();
        // addResultsToIntent packs the typed bundle into the intent under the action's remote
        // inputs, as the system does when a user submits a reply.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), results, typed);
        reply.actionIntent.send(RuntimeEnvironment.getApplication(), 0, results);

        Notification updated = Pushes.waitFor(host, "Bob", "2 new messages");
        // The updated notification lists the reply as "You: On my way" above the original text
        // without its sender prefix.
        assertEquals("[You: On my way, lunch?]", Arrays.toString(updated.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        // The reply reaches the server asynchronously, so the test waits for the direct chat to
        // exist before reading its first message.
        host.waitFor("the reply at the server", () -> server.chats().direct(ada, bob) != null);
        Chat.Message sent = server.chats().direct(ada, bob).messages.get(0);
        assertEquals(ada, sent.sender);
        assertEquals("On my way", sent.payload);
    }
}
