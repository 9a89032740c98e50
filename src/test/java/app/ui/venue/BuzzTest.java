/*
 * Loads the event's tweet feed for its keyword, then posts a tweet from the feed screen. The tab
 * is found by the keyword with a leading hash, and the posted text is checked on the server and in
 * the list.
 */
package app.ui.venue;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import app.ui.screens.BuzzFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.User;
import server.Venue;

public class BuzzTest extends StandInTest {
    @Test
    public void tweetsOfTheEventThenPostOne() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        server.link(ada, "TW", "ada_codes");
        ada.stateFlags = 4;
        Venue venue = server.venue().of(VenueSteps.seed(server, "buzz", ada));
        venue.twitterKeywords = "expo";
        venue.tweet("Doors open at nine #expo", "Grace", "grace_h");
        TopiFragmentActivity main = VenueSteps.open("ada@example.org", "#expo");
        Host host = VenueSteps.host;
        host.waitFor("the tweets", () -> main.currentFragment() instanceof BuzzFragment
                && host.texts().contains("Doors open at nine #expo"));

        EditText field = main.currentFragment().getView().findViewById(R.id.et_tweet);
        field.append("See you at stand 4");
        main.currentFragment().getView().findViewById(R.id.ib_send).performClick();
        // A count of two is the seeded tweet plus the one just sent.
        host.waitFor("the tweet on the server", () -> venue.tweets.size() == 2);
        // The app puts the hashtag and a space in front of the typed text: "See you at stand 4"
        // becomes "#expo See you at stand 4".
        assertEquals("#expo See you at stand 4", venue.tweets.get(1).text);
        host.waitFor("the tweet in the list", () -> host.texts().contains("#expo See you at stand 4"));
    }
}
