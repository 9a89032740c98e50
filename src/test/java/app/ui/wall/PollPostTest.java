package app.ui.wall;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.poll.Polls;
import app.ui.screens.PollFragment;
import server.Event;
import server.User;

/** K6: a poll on the wall: its vote button opens the poll. */
public class PollPostTest extends StandInTest {
    @Test
    public void voteOpensThePoll() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event summit = Walls.event(server, ada);
        server.wall().addPoll(summit, 7, "Lunch at noon?");
        Host host = Host.signIn("ada@example.org", "secret1");
        server.push(ada, "POLLS", "{\"polls\":[{\"id\":\"7\",\"question\":\"Lunch at noon?\",\"my_answer_pos\":\"-1\","
                + "\"show_vote_counts\":true,\"comment\":\"\",\"start\":1,\"duration\":0,\"answers\":[]}]}");
        host.waitFor("the event's polls", () -> Polls.getPoll("7") != null);
        TopiFragmentActivity main = Walls.feedTab(host);
        host.waitFor("the poll on the wall", () -> host.texts().contains("Lunch at noon?"));

        Walls.row(main, 0).findViewById(R.id.vote_button).performClick();
        host.waitFor("the poll", () -> main.currentFragment() instanceof PollFragment
                && host.texts().contains("Lunch at noon?"));
    }
}
