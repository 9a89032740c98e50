/*
 * Opens help and feedback from the drawer of a signed-in account with state flags 4. Contact us
 * and help each start an outside activity, which the host records in order; the last one recorded
 * is checked each time. The network logs entry opens the logs screen, whose texts must include a
 * line naming PresentationLayer.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.NetworkLogsActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import java.util.List;

import server.User;

/** Help and feedback writes to the help address and opens the help pages; staff see the network logs. */
public class HelpTest extends StandInTest {
    @Test
    public void helpAndLogs() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // Set before sign-in, so the app reads this account's flags from the server when it signs
        // in.
        ada.stateFlags = 4;
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        Profiles.drawer(host, main, main.getString(R.string.TITLE_HELP_FEEDBACK));

        main.findViewById(R.id.contact_us).performClick();
        host.settle();
        // The last outside intent wraps the mail in its EXTRA_INTENT extra; the mail intent
        // carries the action and the address.
        Intent mail = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        main.findViewById(R.id.help).performClick();
        host.settle();
        assertEquals("https://support.app.example", host.outside.get(host.outside.size() - 1).getDataString());

        main.findViewById(R.id.network_logs).performClick();
        host.settle().waitForScreen(NetworkLogsActivity.class);
        List<String> logs = host.texts();
        // The failure message lists every log line.
        assertTrue(logs.toString(), logs.stream().anyMatch(line -> line.contains("PresentationLayer")));
    }
}
