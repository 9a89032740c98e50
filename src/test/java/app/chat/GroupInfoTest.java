package app.chat;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Chat;
import server.User;

public class GroupInfoTest extends StandInTest {
    /** I8: a group's members, one of them opened, the group renamed (it had no name). */
    @Test
    public void membersAndRename() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        server.addAccount("carl@example.org", "secret3", "Carl");
        Chat group = server.chats().createGroup(bob, "", ada, server.account("carl@example.org"));
        server.chats().send(bob, group.id, "TEXT", "Welcome");

        Host host = Chats.start(ada);
        Chats.messagesTab(host);
        host.waitFor("the group", () -> host.texts().contains("Group (1)"));
        Chats.tap(host, "Group (1)");
        host.waitFor("Bob's message", () -> host.texts().contains("Welcome"));
        Chats.tap(host, host.top().getString(R.string.NOTIF_TAP_HERE_GROUP_INFO));
        host.waitFor("the members", () -> host.texts().contains("Bob") && host.texts().contains("Carl"));
        System.out.println("INFO " + host.texts());

        host.top().findViewById(R.id.action_edit).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name)).setText("Team");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("the new name on the server", () -> group.title.equals("Team"));
        host.waitFor("the new name", () -> host.texts().contains("Team"));
    }
}
