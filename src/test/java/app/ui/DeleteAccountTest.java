/*
 * Checks deleting the account from the help screen. After the confirm dialog, the account is gone
 * at the server and the login screen shows. Signing in again with the same identifier and password
 * is then refused with the invalid identifier message.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.User;

public class DeleteAccountTest extends StandInTest {
    @Test
    public void deleteAccountFromHelp() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.warmStart(ada);
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        host.drawerItem(main, R.string.TITLE_HELP_FEEDBACK);
        // The help screen loads after the drawer tap, so the test waits until its delete button is
        // in the view tree before clicking it.
        host.waitFor("the help screen", () -> main.findViewById(R.id.delete_account) != null);

        main.findViewById(R.id.delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitForScreen(LogInActivity.class);
        assertNull(server.account("ada@example.org"));

        // The account was removed at the server, so this attempt must fail rather than open a
        // session.
        SessionSteps.signIn(host, "ada@example.org", "secret1");
        host.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.NOTIF_INVALID_IDENTIFIER), ShadowToast.getTextOfLatestToast());
    }
}
