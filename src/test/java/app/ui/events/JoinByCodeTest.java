/*
 * Drives joining by typed code through three outcomes in order: an unknown code, a code for an
 * event already at capacity, and a valid code. The server fixture decides each result, and the
 * test reads back the message shown and the server's current event for Ada.
 */
package app.ui.events;

import static org.junit.Assert.assertSame;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Event;
import server.User;

public class JoinByCodeTest extends StandInTest {
    @Test
    public void joinWithCode() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event full = server.events().add("FULL1", "Packed Summit");
        // A capacity of 1 with Bob joined on the next line leaves no place for Ada.
        full.capacity = 1;
        server.events().join(server.addAccount("bob@example.org", "secret2", "Bob"), full, false);
        Event event = server.events().add("DEMO42", "Demo Conference");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        EventSteps.enterCode(host, "nope");
        EventSteps.waitForText(host, main.getString(R.string.NOTIF_CODE_INVALID));
        // The codes are typed in lower case while the events were added in upper case, so the test
        // expects matching to ignore case.
        EventSteps.enterCode(host, "full1");
        EventSteps.waitForText(host, main.getString(R.string.NOTIF_EVENT_FULL, "Packed Summit"));

        EventSteps.enterCode(host, "demo42");
        EventSteps.waitForText(host, "Demo Conference");
        assertSame(event, server.events().current(ada));
        EventSteps.waitForText(host, main.getString(R.string.ACTION_EXIT));
    }
}
