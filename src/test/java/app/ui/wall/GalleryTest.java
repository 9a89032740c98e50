/*
 * Follows the wall's photos from the grid into the full-screen pager. Bob posts a red photo and
 * then a green one. Ada switches to the grid, taps position 1 and expects the red photo there. In
 * the pager she checks its pixels and the share intent under Android's strict file-URI policy,
 * along with how a tap hides and shows the toolbar. She then likes the photo, saves it to the
 * image directory and comments on it. sharedIntent reads the share intent back through appcompat's
 * chooser model.
 */
package app.ui.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import androidx.appcompat.widget.ShareActionProvider;

import java.lang.reflect.Method;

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
    public void gridPagerLikeSaveComment() throws Exception {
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
        // Position 1 is expected to hold the red post, posted before the green one. The pager is
        // checked at the same index below.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img).performClick();
        host.settle();
        PickerPage pager = (PickerPage) main.currentFragment();
        host.waitFor("the red photo", () -> pager.pagerAdapter.zoomViews.get(1) != null
                && pager.pagerAdapter.zoomViews.get(1).getBitmap() != null);
        // (20, 15) is the centre of the 40×30 image that Walls.jpeg draws. The loose bounds, red
        // above 200 and green below 60, allow for JPEG loss.
        int pixel = pager.pagerAdapter.zoomViews.get(1).getBitmap().getPixel(20, 15);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

        assertNotNull("the share action", pager.shareProvider);
        Intent share = sharedIntent(main);
        // The current VM policy is kept and restored in the finally block, so the fatal file-URI
        // check applies only to this one startActivity call and not to later code in the same
        // process.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // what Android 7 and later apply to an app that targets them
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            main.startActivity(Intent.createChooser(share, null));
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        // Without the read-grant flag, the app the user picks could not open the content URI; the
        // decode below opens it through the resolver as such an app would.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap shared = BitmapFactory.decodeStream(main.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(Color.red(shared.getPixel(20, 15)) > 200);
        View toolbar = pager.getView().findViewById(R.id.toolbar_layout);
        pager.pagerAdapter.zoomViews.get(1).performClick();
        // One tap on the photo hides the toolbar, and a second tap shows it again.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        pager.pagerAdapter.zoomViews.get(1).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        pager.getView().findViewById(R.id.btn_like).performClick();
        host.waitFor("my like", () -> red.likers.contains(ada.id));

        shadowOf(main).clickMenuItem(R.id.action_save);
        host.waitFor("saved", () -> main.getString(R.string.INFO_SAVED).equals(ShadowToast.getTextOfLatestToast()));
        // One save is expected to leave exactly one file in the image directory.
        assertEquals(1, FileSaver.imageDirectory.list().length);

        pager.getView().findViewById(R.id.btn_comment).performClick();
        host.settle();
        Walls.comment(host, main, "Red!");
        host.waitFor("my comment", () -> red.comments.size() == 1 && host.texts().contains("Red!"));
    }

    /** The intent that the share action hands to the app that the user picks. */
    static Intent sharedIntent(Context context) throws Exception {
        // ActivityChooserModel is looked up by name and made accessible by reflection because the
        // test cannot reference it directly. get is called with ShareActionProvider's default
        // history file name so that it finds the model the share action uses. getIntent then
        // returns the intent the pager set on it.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class), getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(get.invoke(null, context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    }
}
