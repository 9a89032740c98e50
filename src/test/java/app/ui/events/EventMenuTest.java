/*
 * Checks that the event tab's menu follows the event's menuItems setting. Agenda and notes appear,
 * along with an exit entry. Polls, which have no content, do not appear, and neither does a hidden
 * entry with a custom title. Tapping notes opens the notes list and puts its title in the toolbar.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.screens.NotesListFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.Event;
import server.User;

public class EventMenuTest extends StandInTest {
    @Test
    public void menuFromTheEventsSettings() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        expo.setting("menuItems", new JSONArray()
                .put(new JSONObject().put("id", "agenda"))
                .put(new JSONObject().put("id", "notes"))
                .put(new JSONObject().put("id", "polls"))
                .put(new JSONObject().put("id", "activity").put("title", "Lobby").put("hidden", true)));
        // A session gives the agenda some content, while polls get none, which is the case the
        // assertion "no polls, no entry" covers.
        server.agenda().of(expo).session("Opening", 1_900_000_000L, 1_900_003_600L, "Hall A");
        server.events().join(ada, expo, false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        // Waiting for the notes entry means the menu has been built before the other texts are
        // checked.
        EventSteps.waitForText(host, main.getString(R.string.TITLE_NOTES));
        assertTrue(host.texts().contains(main.getString(R.string.TITLE_AGENDA)));
        assertTrue(host.texts().contains(main.getString(R.string.ACTION_EXIT)));
        assertFalse("no polls, no entry", host.texts().contains(main.getString(R.string.TITLE_POLLS)));
        assertFalse(host.texts().contains("Lobby"));

        EventSteps.tapRow(host, main.getString(R.string.TITLE_NOTES));
        host.waitFor("the notes", () -> main.currentFragment() instanceof NotesListFragment);
        // The collapsing toolbar takes the tapped entry's title.
        assertEquals(main.getString(R.string.TITLE_NOTES), main.collapsingToolbar.getTitle());
    }
}
