package app.ui.wall;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import app.beacon.PhotoFeed;
import server.User;

/** K1's paging: the older posts load at the end of the wall, also after a reply that could not be read. */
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

        scrollTo(main, 20);
        host.waitFor("the bad reply", () -> server.requests.contains("get_feed") && !PhotoFeed.instance.loading);
        bad[0] = false;
        scrollTo(main, 0);
        scrollTo(main, 20);
        host.waitFor("the older posts", () -> Walls.rows(main) == 25);
    }

    static void scrollTo(TopiFragmentActivity main, int position) {
        RecyclerView list = main.currentFragment().getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
