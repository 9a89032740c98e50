/*
 * Checks that a lost connection shows a status bar with a retry action and the no connection text.
 * Once the server resumes, tapping retry must log in again before any other request and then show
 * the connected text.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.User;

public class LostConnectionTest extends StandInTest {
    @Test
    public void statusBarAndReconnect() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.warmStart(ada);
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        server.pause();
        // The client notices the drop only after the server sees the session end, so the test
        // waits for that first.
        host.waitFor("the server to drop the session", () -> !ada.online());

        // the past events list asks the server, and the request waits for the connection
        host.drawerItem(main, R.string.TITLE_PAST_EVENTS);
        String retry = main.getString(R.string.ACTION_RETRY);
        host.waitFor("the status bar", () -> Host.viewWithText(main.getWindow().getDecorView(), retry) != null);
        assertTrue(host.texts().contains(main.getString(R.string.NOTIF_NO_CONNECTION)));

        server.resume();
        // The request count taken before the tap lets the test check that the first request
        // afterwards is "relogin", ahead of get_polygons.
        int from = server.requests.size();
        Host.viewWithText(main.getWindow().getDecorView(), retry).performClick();
        host.waitFor("the session again", () -> ada.online() && server.requests.contains("get_polygons"));
        assertEquals("relogin", server.requests.get(from));
        assertTrue(host.texts().contains(main.getString(R.string.NOTIF_CONNECTED)));
    }
}
