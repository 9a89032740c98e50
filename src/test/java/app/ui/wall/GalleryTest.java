package app.ui.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.ui.screens.FragmentRouter;
import app.ui.screens.PickerPage;
import app.ui.util.FileSaver;
import server.User;
import server.WallCommands.Post;

/** The wall's photos in a grid, one full screen: tap, like, save, comment. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends StandInTest {
    @Test
    public void gridPagerLikeSaveComment() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Walls.event(server, ada, bob);
        Post red = server.wall().post(bob, Walls.photo(server, bob, Color.RED), "");
        server.wall().post(bob, Walls.photo(server, bob, Color.GREEN), "");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = Walls.feedTab(host);
        host.waitFor("the wall", () -> Walls.rows(main) == 2);

        shadowOf(main).clickMenuItem(R.id.action_grid);
        host.settle();
        assertTrue(main.currentFragment() instanceof FragmentRouter);
        GridView grid = main.currentFragment().getView().findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img).performClick();
        host.settle();
        PickerPage pager = (PickerPage) main.currentFragment();
        host.waitFor("the red photo", () -> pager.pagerAdapter.zoomViews.get(1) != null
                && pager.pagerAdapter.zoomViews.get(1).getBitmap() != null);
        int pixel = pager.pagerAdapter.zoomViews.get(1).getBitmap().getPixel(20, 15);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

        assertNotNull("the share action", pager.shareProvider);
        View toolbar = pager.getView().findViewById(R.id.toolbar_layout);
        pager.pagerAdapter.zoomViews.get(1).performClick();
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        pager.pagerAdapter.zoomViews.get(1).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        pager.getView().findViewById(R.id.btn_like).performClick();
        host.waitFor("my like", () -> red.likers.contains(ada.id));

        shadowOf(main).clickMenuItem(R.id.action_save);
        host.waitFor("saved", () -> main.getString(R.string.INFO_SAVED).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, FileSaver.imageDirectory.list().length);

        pager.getView().findViewById(R.id.btn_comment).performClick();
        host.settle();
        Walls.comment(host, main, "Red!");
        host.waitFor("my comment", () -> red.comments.size() == 1 && host.texts().contains("Red!"));
    }
}
