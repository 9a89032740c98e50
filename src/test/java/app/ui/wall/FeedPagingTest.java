package app.ui.wall;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.beacon.PhotoFeed;
import server.User;

/** The wall's paging: the older posts load at the end of the wall, also after a reply that could not be read. */
public class FeedPagingTest extends StandInTest {
    @Test
    public void pagingGoesOnAfterABadReply() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Walls.event(server, ada, bob);
        String photo = Walls.photo(server, bob, Color.RED);
        for (int i = 0; i < 25; i++) server.wall().post(bob, photo, "Post " + i);
        boolean[] bad = {true};
        server.handle("get_feed", (conn, request) -> bad[0] ? new byte[] {(byte) 0xff, 1} : server.wall().feed(conn, request));
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = Walls.feedTab(host);
        host.waitFor("the newest posts and the loading row", () -> Walls.rows(main) == 21);

        scroll(main, 100000);
        host.waitFor("the bad reply", () -> server.requests.contains("get_feed") && !PhotoFeed.instance.loading);
        bad[0] = false;
        // up and back down, as a user does when the spinner stays
        scroll(main, -100000);
        scroll(main, 100000);
        host.waitFor("the older posts", () -> Walls.rows(main) == 25);
    }

    static void scroll(TopiFragmentActivity main, int dy) {
        Walls.row(main, 0);
        ((RecyclerView) main.currentFragment().getView().findViewById(R.id.recycler_view)).scrollBy(0, dy);
    }
}
