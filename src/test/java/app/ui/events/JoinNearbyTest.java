/*
 * Tests joining an event found by location. Fine location is granted and the GPS provider is
 * enabled on the shadow location manager before sign-in. The third join option (index 2) then
 * waits for a fix, which the test simulates. A fix far from every event shows a dialog with a
 * message. A fix near the Paris event lists it with its venue, leaves out the Tokyo event, and
 * tapping its row joins it.
 */
package app.ui.events;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import server.Event;
import server.User;

public class JoinNearbyTest extends StandInTest {
    @Test
    public void joinAnEventNearby() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event near = server.events().add("PARIS1", "Paris Meetup");
        near.lat = 48.8566;
        near.lng = 2.3522;
        near.venue = "Hotel de Ville";
        Event far = server.events().add("TOKYO1", "Tokyo Summit");
        far.lat = 35.68;
        far.lng = 139.76;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        EventSteps.joinOption(host, 2);
        // 40.0, -30.0 is thousands of kilometres from both Paris and Tokyo, so no event qualifies
        // and the dialog appears instead of a list.
        gps.simulateLocation(fix(40.0, -30.0));
        host.waitFor("the no-event dialog", () -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
            return message != null && message.isShown();
        });
        ShadowDialog.getLatestDialog().dismiss();

        EventSteps.joinOption(host, 2);
        // 48.8570, 2.3500 lies under two hundred metres from the Paris event at 48.8566, 2.3522,
        // while Tokyo stays on the other side of the world and must be filtered out.
        gps.simulateLocation(fix(48.8570, 2.3500));
        EventSteps.waitForText(host, "Paris Meetup");
        assertTrue(host.texts().contains("Hotel de Ville"));
        assertTrue(!host.texts().contains("Tokyo Summit"));
        EventSteps.row(host, 0).performClick();
        host.waitFor("joined", () -> server.events().current(ada) == near);
        EventSteps.waitForText(host, main.getString(R.string.ACTION_EXIT));
    }

    /**
     * Builds a GPS-provider fix in degrees, stamped with the current wall-clock time in
     * milliseconds.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
