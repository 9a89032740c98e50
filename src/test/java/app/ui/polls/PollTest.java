package app.ui.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import app.ui.screens.PollFragment;
import app.ui.screens.SurveysFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.Event;
import server.PollCommands;
import server.User;

public class PollTest extends StandInTest {
    /** The event's polls: vote, see the counts move live, leave a comment on a free-text poll. */
    @Test
    public void answerTheEventsPolls() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        // The event menu lists only the polls item, so the "Polls" entry opened below comes from
        // this setting.
        expo.setting("menuItems", new JSONArray().put(new JSONObject().put("id", "polls")));
        PollCommands.Poll best = server.polls().poll(expo, "Best talk so far?", "Keynote", "Compilers");
        // No answers are given, which makes this the free-text poll that shows a comment box
        // instead of a list.
        PollCommands.Poll feedback = server.polls().poll(expo, "What should we improve?");
        server.events().join(ada, expo, false);
        server.events().join(bob, expo, false);
        // Bob's earlier vote for answer 1 means Ada's vote makes two voters, one per answer.
        server.polls().vote(bob, best, 1);

        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = PollSteps.openMenuItem(host, "Polls");
        host.waitFor("the polls", () -> main.currentFragment() instanceof SurveysFragment);
        host.tapRow(main.currentFragment().getView().findViewById(R.id.list_view), "Best talk so far?");
        host.waitFor("the poll", () -> main.currentFragment() instanceof PollFragment);
        ListView answers = main.currentFragment().getView().findViewById(R.id.listview);
        host.tapRow(answers, "Compilers");
        // Trace: Bob on Keynote (1) and Ada on Compilers (2) gives 1 of 2 each, so both rows show
        // 50%.
        host.waitFor("the counts after the vote", () -> PollSteps.rows(answers).equals(
                java.util.List.of("Keynote", "50%", "Compilers", "50%")));
        assertEquals(Integer.valueOf(2), best.votes.get(ada.id));

        // Bob switches to answer 2 on the server alone; the open screen must update without any
        // tap, giving 0 of 2 and 2 of 2.
        server.polls().vote(bob, best, 2);
        host.waitFor("Bob's vote, live", () -> PollSteps.rows(answers).equals(
                java.util.List.of("Keynote", "0%", "Compilers", "100%")));

        host.top().onBackPressed();
        host.waitFor("the polls", () -> main.currentFragment() instanceof SurveysFragment);
        host.tapRow(main.currentFragment().getView().findViewById(R.id.list_view), "What should we improve?");
        host.waitFor("the comment box", () -> main.currentFragment() instanceof PollFragment
                && main.currentFragment().getView().findViewById(R.id.comment).isShown());
        ((EditText) main.currentFragment().getView().findViewById(R.id.comment)).setText("More coffee");
        // Leaving the poll sends the typed comment, so the wait checks the server's copy, not the
        // field.
        host.top().onBackPressed();
        host.waitFor("the comment kept", () -> "More coffee".equals(feedback.comments.get(ada.id)));
        assertTrue(main.currentFragment() instanceof SurveysFragment);
    }
}
