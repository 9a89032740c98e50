/*
 * Picks a floorplan from the maps list, taps a point inside a room and expects that room's
 * sessions. The image is encoded as a 400 by 300 PNG with desktop ImageIO, and the room covers its
 * top-left 200 by 150 corner. The tap is placed by turning an image point into screen coordinates
 * with the view's current translation and scale.
 */
package app.ui.venue;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import app.ui.screens.LazyListFragment;
import app.ui.screens.MapFragment;
import app.ui.screens.MapsFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.MapImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import server.Event;
import server.User;
import server.Venue;

public class MapsTest extends StandInTest {
    @Test
    public void pickFloorplanTapRoomSeeSessions() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = VenueSteps.seed(server, "maps", ada);
        // Both bounds are in one unit and 3,600 apart; the session is tied to the room by the name
        // "Hall A".
        server.agenda().of(expo).session("Opening", 1_900_000_000L, 1_900_003_600L, "Hall A");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        Venue venue = server.venue().of(expo);
        // The room spans image x 0 to 200 and y 0 to 150 on a plan 400 by 300 in size.
        Venue.Floorplan ground = venue.floorplan("Ground floor", server.media().put("photos", "0", png.toByteArray()), 400, 300)
                .room("Hall A", 0, 0, 200, 150);
        // A second plan keeps the maps list from holding only one floorplan, so the right row must
        // be tapped.
        venue.floorplan("First floor", server.media().put("photos", "0", png.toByteArray()), 400, 300);
        TopiFragmentActivity main = VenueSteps.open("ada@example.org",
                RuntimeEnvironment.getApplication().getString(R.string.TITLE_MAPS));
        Host host = VenueSteps.host;
        host.waitFor("the floorplans", () -> main.currentFragment() instanceof MapsFragment);
        VenueSteps.host.tapRow((ListView) main.currentFragment().getView().findViewById(R.id.lazy_list_view), "Ground floor");
        host.waitFor("the floorplan", () -> main.currentFragment() instanceof MapFragment);
        // Opening the plan must record one visit on the server.
        host.waitFor("the visit on the server", () -> ground.visits == 1);

        MapImageView map = main.currentFragment().getView().findViewById(R.id.map_image_view);
        // A width of 400 means the PNG from the media store is now the view's image.
        host.waitFor("the floorplan's image", () -> map.getImageWidth() == 400);
        // Settling first lets translation and scale reach their final values before they are used.
        host.settle();
        // a tap on the screen where the image's point (50, 40), inside Hall A, shows
        float x = map.translateX + 50 * map.scaleFactor, y = map.translateY + 40 * map.scaleFactor;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap, sent straight to the view.
        map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.waitFor("the room's sessions", () -> main.currentFragment() instanceof LazyListFragment
                && host.texts().contains("Opening"));
        // The toolbar title shows the room's name, so the list is for the tapped room.
        assertEquals("Hall A", main.collapsingToolbar.getTitle());
    }
}
