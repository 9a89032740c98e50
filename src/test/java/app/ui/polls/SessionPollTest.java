/*
 * Reaches a poll tied to a session through the agenda rather than the event's poll list. The
 * server event shows only the agenda, holding one session with one three-answer poll attached. Ada
 * opens the session, its polls and the poll, then votes "Right", which the server stores as answer
 * 2 of 1-based numbering. With her as the only voter the rows read 0%, 100% and 0%.
 */
package app.ui.polls;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.ui.screens.AgendaFragment;
import app.ui.screens.PollDetailFragment;
import app.ui.screens.PollListFragment;
import app.ui.screens.SessionFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.Agenda;
import server.Event;
import server.PollCommands;
import server.User;

public class SessionPollTest extends StandInTest {
    /** A session's poll, from the session's screen: its polls, one poll, a vote. */
    @Test
    public void answerASessionsPoll() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        expo.setting("menuItems", new JSONArray().put(new JSONObject().put("id", "agenda")));
        // Start and end are epoch seconds 3600 apart, a one-hour session in Room A.
        Agenda.Session keynote = server.agenda().of(expo).session("Keynote", 1936429200L, 1936432800L, "Room A");
        // Attaching the poll to the session is what lists it under the session's polls.
        PollCommands.Poll pace = server.polls().poll(expo, "How was the pace?", "Too slow", "Right", "Too fast").session(keynote);
        server.events().join(ada, expo, false);

        Host host = Host.signIn("ada@example.org", "secret1");
        // The menu title comes from the app's resources, read off the main screen once it is up.
        TopiFragmentActivity main = PollSteps.openMenuItem(host, host.waitForScreen(TopiFragmentActivity.class).getString(R.string.TITLE_AGENDA));
        // The pager's pages come from the adapter, so the wait holds until the adapter exists
        // before the pager is read.
        host.waitFor("the agenda", () -> main.currentFragment() instanceof AgendaFragment
                && ((AgendaFragment) main.currentFragment()).agendaAdapter != null);
        ViewPager pager = main.currentFragment().getView().findViewById(R.id.pager);
        // The pager's first child is the list of the first agenda page, where the only session is.
        host.tapRow((ListView) pager.getChildAt(0), "Keynote");
        host.waitFor("the session", () -> main.currentFragment() instanceof SessionFragment);
        host.tap(main.currentFragment().getView(), main.getString(R.string.TITLE_POLLS));
        host.waitFor("the session's polls", () -> main.currentFragment() instanceof PollListFragment);
        host.tapRow(main.currentFragment().getView().findViewById(R.id.list_view), "How was the pace?");
        host.waitFor("the poll", () -> main.currentFragment() instanceof PollDetailFragment);
        host.tapRow(main.currentFragment().getView().findViewById(R.id.listview), "Right");
        host.waitFor("the vote", () -> pace.votes.containsKey(ada.id));
        assertEquals(Integer.valueOf(2), pace.votes.get(ada.id));
        // One voter, on "Right": 1 of 1 is 100%, the others 0 of 1.
        host.waitFor("the count", () -> PollSteps.rows(main.currentFragment().getView().findViewById(R.id.listview))
                .equals(java.util.List.of("Too slow", "0%", "Right", "100%", "Too fast", "0%")));
    }
}
