/*
 * Imports an event from a Facebook event list and joins it. Two events are put in the GraphRequest
 * event store, and the login is answered with success. The import screen should then list only the
 * event that has not started yet, along with its place. Tapping it makes the server's current
 * event for the account carry its id and description, and the app returns to the main screen
 * showing its name.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.ImportFacebookEventActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;

import server.Event;
import server.User;

public class ImportFacebookEventTest extends StandInTest {
    @Test
    public void importAnEventAndJoinIt() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // The static event store is cleared first, so events left by other tests cannot appear in
        // the list.
        com.facebook.GraphRequest.events.clear();
        com.facebook.GraphRequest.events.put("111", new JSONObject().put("id", "111").put("name", "Old Picnic")
                .put("start_time", "2001-06-01T12:00:00+0000"));
        com.facebook.GraphRequest.events.put("222", new JSONObject().put("id", "222").put("name", "Harbour Party")
                .put("start_time", "2040-06-01T19:00:00+0200").put("description", "Drinks on the pier")
                .put("place", new JSONObject().put("name", "Pier 1")));
        Host host = Host.signIn("ada@example.org", "secret1");
        // The login activity is answered at once with RESULT_OK and no data, so no real login
        // screen runs.
        host.answer(com.facebook.login.LoginManager.ACTION_LOGIN, intent -> new Instrumentation.ActivityResult(Activity.RESULT_OK, null));
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        host.waitFor("the event menu button", () -> main.fabMenu.isShown());
        EventSteps.fabMenuItem(main, R.string.ACTION_IMPORT_FB_EVENT).performClick();
        ImportFacebookEventActivity screen = host.settle().waitForScreen(ImportFacebookEventActivity.class);
        EventSteps.waitForText(host, "Harbour Party");
        assertTrue(host.texts().contains("Pier 1"));
        // The past event must be filtered out of the list.
        assertFalse("over already", host.texts().contains("Old Picnic"));
        // Only one event is listed, yet it sits at position 1, so another row occupies position 0.
        EventSteps.row(screen.eventList, 1).performClick();

        host.waitFor("joined the imported event", () -> server.events().current(ada) != null);
        Event imported = server.events().current(ada);
        assertEquals("222", imported.facebookId);
        assertEquals("Drinks on the pier", imported.info);
        EventSteps.waitForText(host, "Harbour Party");
        // The import screen has closed, leaving the main screen on top.
        assertTrue(host.top() instanceof TopiFragmentActivity);
    }
}
