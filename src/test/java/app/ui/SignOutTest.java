/*
 * Checks signing out from the profile editor, reached by tapping the drawer header. After the
 * confirm dialog, the login screen shows, the stored account challenge is gone and the server sees
 * the session end. A second account then signs in on the same device, and its push token must
 * reach the server too.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.media.Preferences;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.NoTabsFragmentActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.User;

public class SignOutTest extends StandInTest {
    @Test
    public void signOutFromTheProfileEditor() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Host host = Host.warmStart(ada);
        // Waiting for the first account's token ensures its registration finished before sign-out,
        // so the final wait concerns only the new account.
        host.waitFor("Ada's push token", () -> server.pushes().token(ada) != null);
        ((TopiFragmentActivity) host.top()).navigationView.profileBackground.performClick();
        NoTabsFragmentActivity profile = host.settle().waitForScreen(NoTabsFragmentActivity.class);

        // clickMenuItem dispatches the options item as if chosen from the action bar. The sign-out
        // then needs the dialog's positive button.
        shadowOf(profile).clickMenuItem(R.id.action_sign_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitForScreen(LogInActivity.class);
        assertFalse(Preferences.hasAccountChallenge());
        // The server may end the session after the login screen is already showing, so the test
        // waits for it.
        host.waitFor("the session to end", () -> !ada.online());
        // another account signs in on the same device: its push token is sent too
        SessionSteps.signIn(host, "bob@example.org", "secret2");
        host.waitFor("Bob's push token", () -> server.pushes().token(bob) != null);
    }
}
