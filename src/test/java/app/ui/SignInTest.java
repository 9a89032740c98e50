/*
 * Checks sign-in with identifier and password on the screen reached by five taps on the login
 * screen's hidden button. A wrong password is refused with a toast and leaves that screen on top.
 * Then the server's auth handler is wrapped so the first auth request closes the socket before
 * answering. With the right password, the app must still reach the main screen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.IdentifierActivity;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class SignInTest extends StandInTest {
    @Test
    public void identifierAndPassword() {
        server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.launch();
        LogInActivity login = host.waitForScreen(LogInActivity.class);
        for (int i = 0; i < 5; i++) login.findViewById(R.id.secret_button).performClick();
        IdentifierActivity screen = host.settle().waitForScreen(IdentifierActivity.class);

        submit(screen, "ada@example.org", "wrong");
        host.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.NOTIF_INVALID_IDENTIFIER), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof IdentifierActivity);

        // the connection is lost before the reply: the app connects again and asks again
        StandInServer.Command auth = server.handler("auth");
        // A one-element array, because the lambda may only capture effectively final locals. It
        // lets only the first auth request lose its socket.
        boolean[] cut = {false};
        server.handle("auth", (conn, request) -> {
            if (!cut[0]) {
                cut[0] = true;
                conn.socket.close();
            }
            // The handler saved before the wrap still produces every answer, so auth requests
            // after the first are handled as before.
            return auth.handle(conn, request);
        });
        submit(screen, "ada@example.org", "secret1");
        host.waitForScreen(TopiFragmentActivity.class);
        // The flag proves the cut really happened, so reaching the main screen came after a
        // reconnect.
        assertTrue(cut[0]);
    }

    /**
     * Submits the pair through the done action on the password field, the same steps
     * SessionSteps.signIn ends with.
     */
    private static void submit(IdentifierActivity screen, String identifier, String password) {
        ((EditText) screen.findViewById(R.id.identifier)).setText(identifier);
        EditText passwordField = screen.findViewById(R.id.password);
        passwordField.setText(password);
        passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
