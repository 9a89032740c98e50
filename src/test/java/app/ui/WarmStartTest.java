/*
 * Checks that starting with an account already stored opens a session for it without the sign-in
 * screens, judged by the account's signedIn flag at the server.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;

import server.User;

public class WarmStartTest extends StandInTest {
    @Test
    public void storedAccountOpensTheMainScreen() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Host.warmStart(ada);
        assertTrue("the stored key opened a session", ada.signedIn);
    }
}
