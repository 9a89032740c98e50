/*
 * Checks the likers list reached from network news. Bob, Carol and Dan each like Ada's photo, in
 * that order, and the news names only the latest liker and counts the rest. Tapping the "2 others"
 * link opens a list screen with all three likers.
 */
package app.ui.wall;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.ui.screens.ItemRecyclerFragment;
import server.User;
import server.WallCommands.Post;

/** Who liked my post, listed from the news about it. */
public class LikersTest extends StandInTest {
    @Test
    public void whoLikedMyPhoto() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        User carol = server.addAccount("carol@example.org", "secret3", "Carol");
        User dan = server.addAccount("dan@example.org", "secret4", "Dan");
        Walls.event(server, ada, bob, carol, dan);
        Post mine = server.wall().post(ada, Walls.photo(server, ada, Color.BLUE), "");
        server.wall().like(bob, mine, true);
        server.wall().like(carol, mine, true);
        // Dan likes last, so the news is expected to name him; the other two likes become "2
        // others".
        server.wall().like(dan, mine, true);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();

        host.drawerItem(main, R.string.TITLE_NETWORK_NEWS);
        host.waitFor("the news", () -> Walls.shows(host, "Dan and 2 others like your photo"));
        Walls.tapLink(host, main, 0, "2 others");
        assertTrue(main.currentFragment() instanceof ItemRecyclerFragment);
        // The row check forces a layout before texts are read. containsAll checks that all three
        // names are present, not their order.
        host.waitFor("who liked it", () -> Walls.rows(main) == 3 && Walls.row(main, 0) != null
                && host.texts().containsAll(java.util.List.of("Dan", "Carol", "Bob")));
    }
}
