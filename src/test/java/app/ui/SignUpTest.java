/*
 * Checks e-mail sign-up. An invalid address is refused with the failure dialog and creates no
 * account. A valid address creates an account with that address and shows the check-your-mail
 * dialog, whose negative button leads back to the login screen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.SignupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends StandInTest {
    @Test
    public void emailSignUp() {
        Host host = Host.launch();
        host.waitForScreen(LogInActivity.class).findViewById(R.id.email).performClick();
        SignupActivity screen = host.settle().waitForScreen(SignupActivity.class);

        AlertDialog refused = send(host, screen, "not an address");
        assertEquals(screen.getString(R.string.NOTIF_SIGNUP_EMAIL_FAIL), message(refused));
        assertNull(server.account("not an address"));
        // The refusal dialog is dismissed so the next send starts from the sign-up screen.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog sent = send(host, screen, "bea@example.org");
        assertEquals(screen.getString(R.string.NOTIF_SIGNUP_CHECK_EMAIL), message(sent));
        assertEquals("bea@example.org", server.account("bea@example.org").email);
        sent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.waitForScreen(LogInActivity.class);
    }

    private static AlertDialog send(Host host, SignupActivity screen, String address) {
        ((EditText) screen.findViewById(R.id.email)).setText(address);
        // The dialog shown before the tap is kept so the wait can tell the reply dialog from an
        // earlier one.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.send).performClick();
        // The reply arrives asynchronously, so two things must hold: a different dialog object,
        // and one that is already showing.
        host.waitFor("the reply dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the view in which an AlertDialog shows its message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
