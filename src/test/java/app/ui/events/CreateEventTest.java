/*
 * Creates an event from the main screen's floating menu and checks the result on the server. A
 * duration is chosen, a location comes from a simulated GPS fix, and the create action joins the
 * account to the new event. The start time is bounded by two clock readings, one taken before the
 * menu tap and one after the screen appears, both in whole seconds.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.CreateEventActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import server.Event;
import server.User;

public class CreateEventTest extends StandInTest {
    @Test
    public void createAnEventAndJoinIt() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // Location permission and an enabled GPS provider are set up before sign-in, so the create
        // screen can take a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        host.waitFor("the event menu button", () -> main.fabMenu.isShown());
        // Taken in seconds like the event's start and end. The start must fall between this and
        // `shown`; for example, if this reads 1000 and the screen takes two seconds, the start
        // must be from 1000 to 1002.
        long opened = System.currentTimeMillis() / 1000;
        EventSteps.fabMenuItem(main, R.string.TITLE_NEW_EVENT).performClick();
        CreateEventActivity screen = host.settle().waitForScreen(CreateEventActivity.class);
        long shown = System.currentTimeMillis() / 1000;
        screen.findViewById(R.id.duration).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        screen.findViewById(R.id.add_location_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        host.waitFor("the location on the map", () -> screen.findViewById(R.id.map_layout).isShown());
        // The create action is sent straight to the screen's options handler, without going
        // through a toolbar.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_create));

        host.waitFor("joined the new event", () -> server.events().current(ada) != null);
        Event made = server.events().current(ada);
        EventSteps.waitForText(host, "Ada's event");
        assertEquals(ada.id, made.creatorId);
        assertEquals(3 * 3600, made.end - made.start);
        assertTrue("starts when the screen opened", made.start >= opened && made.start <= shown);
        // Only the latitude is compared, to within 1e-9 of the simulated fix.
        assertEquals(48.85, made.lat, 1e-9);
        assertEquals(125, made.radius);
    }
}
