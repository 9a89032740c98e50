/*
 * Tests switching from one event to another through the Event tab. The first event's menuItems
 * setting holds a switch item that lists the second event by id and name. The test taps through
 * that item to move Ada across. It then checks that the server has her current event as day two
 * and no longer counts her among day one's attendees.
 */
package app.ui.events;

import static org.junit.Assert.assertFalse;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.Event;
import server.User;

public class SwitchEventTest extends StandInTest {
    @Test
    public void switchToAnotherEventOfTheOrganiser() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event day1 = server.events().add("DAY1", "Expo Day 1");
        Event day2 = server.events().add("DAY2", "Expo Day 2");
        // The switch entry's event id is the second event's numeric id written as a string, next
        // to the name the list is expected to show.
        day1.setting("menuItems", new JSONArray().put(new JSONObject().put("id", "switch")
                .put("events", new JSONArray().put(new JSONObject().put("id", String.valueOf(day2.id)).put("name", "Expo Day 2")))));
        server.events().join(ada, day1, false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        EventSteps.waitForText(host, main.getString(R.string.TITLE_SWITCH_EVENT));
        // A menu carrying the switch item is expected to show no exit row.
        assertFalse("a switch item replaces the exit", host.texts().contains(main.getString(R.string.ACTION_EXIT)));
        EventSteps.tapRow(host, main.getString(R.string.TITLE_SWITCH_EVENT));
        EventSteps.waitForText(host, "Expo Day 2");
        EventSteps.tapRow(host, "Expo Day 2");

        host.waitFor("switched", () -> server.events().current(ada) == day2);
        EventSteps.waitForText(host, main.getString(R.string.ACTION_EXIT));
        assertFalse(day1.attendees.containsKey(ada.id));
    }
}
