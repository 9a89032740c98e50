/*
 * Takes Ada through her Messages list. She dismisses the rate prompt and sees her rooms with their
 * last lines and unread counts. She then starts a chat with her contact Carl, leaves the Lunch
 * group and restarts the app. Afterwards the remaining chats must still be listed, and deleting
 * one must remove it from the list and, for her, on the server.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.media.Preferences;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.ContactsChooserActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Chat;
import server.Event;
import server.User;

public class ChatsListTest extends StandInTest {
    /**
     * The rate prompt; rooms with last message and unread count; a chat started with a
     * contact; a group left; what is left kept across a restart; a chat deleted.
     */
    @Test
    public void chatsList() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User carl = server.addAccount("carl@example.org", "secret3", "Carl");
        Event expo = server.events().add("EXPO", "Expo");
        for (User user : new User[]{ada, bob, carl}) server.events().join(user, expo, false);
        // Carl and Ada like each other, so Carl can be picked in the contacts chooser.
        server.people().like(carl, ada);
        server.people().like(ada, carl);
        Chat lunch = server.chats().createGroup(bob, "Lunch", ada);
        server.chats().send(bob, lunch.id, "TEXT", "Pizza?");
        // A direct message is addressed to the recipient's id as a string.
        server.chats().send(bob, String.valueOf(ada.id), "TEXT", "Hello Ada");
        Preferences.initialize(RuntimeEnvironment.getApplication());
        // The last rate prompt dates four days back (4 × 86,400,000 ms), and the Messages tab then
        // shows the prompt.
        Preferences.prefsEditor.putLong("lastratepurpose", System.currentTimeMillis() - 4 * 86400000L).commit();

        Host host = Host.warmStart(ada);
        Chats.messagesTab(host);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // An unread count appears in parentheses after the room name, and a group shows the sender
        // before the last line.
        host.waitFor("the rooms", () -> host.texts().contains("Bob (1)") && host.texts().contains("Hello Ada")
                && host.texts().contains("Lunch (1)") && host.texts().contains("Bob: Pizza?"));

        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        main.fab.performClick();
        host.settle().waitForScreen(ContactsChooserActivity.class);
        host.tap("Carl");
        shadowOf(host.top()).clickMenuItem(R.id.action_valid);
        host.settle();
        // Waits until the chooser has closed and the main screen is on top again, showing Carl's
        // chat.
        host.waitFor("the chat with Carl", () -> host.top() == main && host.texts().contains("Carl"));
        Chats.send(host, "Hi Carl");
        host.waitFor("my message to Carl", () -> server.chats().direct(ada, carl) != null
                && server.chats().direct(ada, carl).messages.size() == 1);
        main.onBackPressed();
        host.waitFor("the chat with Carl listed", () -> host.texts().contains("Hi Carl"));

        // Long-press on the group and confirm to leave it; the server must drop Ada from its
        // members.
        Chats.longPress(host, "Lunch (1)");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("the group left", () -> !lunch.members.contains(ada) && !host.texts().contains("Lunch (1)"));

        // Chats.restart clears what the app kept in memory, so the list below has to come from
        // storage or the server.
        Host again = Chats.restart(host);
        Chats.messagesTab(again);
        again.waitFor("the chats kept", () -> again.texts().contains("Hi Carl") && again.texts().contains("Hello Ada"));
        assertFalse(again.texts().contains("Lunch"));
        Chats.longPress(again, "Hi Carl");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the list drops the chat before the server has the request
        again.waitFor("the chat deleted", () -> !again.texts().contains("Hi Carl")
                && server.chats().direct(ada, carl).visibleTo(ada).isEmpty());
    }
}
