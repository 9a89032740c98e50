/*
 * Has Ada build a group from two of her contacts. She opens one member's profile from the group
 * info and renames the still unnamed group. She then adds a third contact and sees the join
 * notice. Each step is checked both on screen and in the server's record of the chat.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.ui.screens.GroupInfoFragment;
import app.ui.screens.UserProfileFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.ContactsChooserActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Chat;
import server.Event;
import server.User;

public class GroupInfoTest extends StandInTest {
    /** A group made with two contacts; its members, one opened; renamed (it had no name); a third added. */
    @Test
    public void membersRenameAndAdd() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Expo");
        server.events().join(ada, expo, false);
        List<User> contacts = new ArrayList<>();
        // Bob, Carl and Dan each join Expo and like Ada mutually, so all three can be picked as
        // contacts.
        for (String name : new String[]{"Bob", "Carl", "Dan"}) {
            User user = server.addAccount(name.toLowerCase() + "@example.org", "secret", name);
            server.events().join(user, expo, false);
            server.people().like(user, ada);
            server.people().like(ada, user);
            contacts.add(user);
        }
        Host host = Host.warmStart(ada);
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        Chats.messagesTab(host);
        main.fab.performClick();
        host.settle().waitForScreen(ContactsChooserActivity.class);
        host.tap("Bob");
        host.tap("Carl");
        shadowOf(host.top()).clickMenuItem(R.id.action_valid);
        String group = main.getString(R.string.TITLE_GROUP);
        // A group without a name shows the generic group title.
        host.settle().waitFor("the new group", () -> host.top() == main && host.texts().contains(group));
        // The server gives this first group the id "PG-1".
        Chat chat = server.chats().chat("PG-1");
        // Three members: Ada plus Bob and Carl.
        host.waitFor("its members on the server", () -> chat.members.size() == 3);

        host.tap(main.getString(R.string.NOTIF_TAP_HERE_GROUP_INFO));
        host.waitFor("the members", () -> main.currentFragment() instanceof GroupInfoFragment
                && host.texts().contains("Bob") && host.texts().contains("Carl"));
        host.tap("Carl");
        host.waitFor("Carl's profile", () -> main.currentFragment() instanceof UserProfileFragment);
        main.onBackPressed();
        host.waitFor("the members again", () -> main.currentFragment() instanceof GroupInfoFragment);

        main.findViewById(R.id.action_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name)).setText(" Team ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("the new name", () -> chat.title.equals("Team") && host.texts().contains("Team"));

        main.onBackPressed();
        host.settle();
        main.findViewById(R.id.btn_add_person).performClick();
        host.settle().waitForScreen(ContactsChooserActivity.class);
        host.tap("Dan");
        shadowOf(host.top()).clickMenuItem(R.id.action_valid);
        // contacts.get(2) is Dan, in the order the loop created them.
        host.settle().waitFor("Dan in the group", () -> chat.members.contains(contacts.get(2)));
        host.waitFor("Dan's arrival told", () -> host.texts().contains(main.getString(R.string.NOTIF_JOINED_GROUP, "Dan"))
                && !chat.messages.isEmpty());
        // The last message in the chat must be the INFO notice of Dan joining.
        assertEquals("INFO", chat.messages.get(chat.messages.size() - 1).type);
    }
}
