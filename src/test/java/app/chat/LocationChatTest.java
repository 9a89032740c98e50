/*
 * Sets up a GPS fix and a location message from Bob. Ada then picks her location on the map and
 * sends it; the server must store it as a "lat;lon" payload. She then taps Bob's message and must
 * see a map marker at his coordinates.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.GoogleMapsActivity;
import com.calmetra.activities.PickLocationActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import server.Chat;
import server.User;

/** My location picked on the map and sent; Bob's location opened on the map. */
public class LocationChatTest extends StandInTest {
    @Test
    public void sendAndOpenLocations() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        // A location payload is latitude and longitude joined by a semicolon.
        server.chats().send(bob, String.valueOf(ada.id), "LOC", "40.4168;-3.7038");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // The fix carries the current time, so it counts as recent.
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        Host host = Host.warmStart(ada);
        Chats.messagesTab(host);
        // "Bob (1)" is the direct chat with its one unread message.
        host.tap("Bob (1)");

        host.top().findViewById(R.id.link_button).performClick();
        host.settle();
        // Opens the location entry of the attachment dialog that the link button shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.location).performClick();
        PickLocationActivity picker = host.settle().waitForScreen(PickLocationActivity.class);
        host.waitFor("the map at my place", () -> picker.findViewById(R.id.map_layout).isShown());
        shadowOf(picker).clickMenuItem(R.id.action_send);
        Chat chat = server.chats().direct(ada, bob);
        // Two messages means Bob's location followed by Ada's.
        host.settle().waitFor("my location on the server", () -> chat.messages.size() == 2);
        assertEquals("LOC", chat.messages.get(1).type);
        // The payload must be the simulated fix, 48.85 and 2.35.
        assertEquals("48.85;2.35", chat.messages.get(1).payload);

        // Position 0 of the feed is Bob's older message.
        View bobs = ((RecyclerView) host.top().findViewById(R.id.messagesFeed)).getLayoutManager().findViewByPosition(0);
        bobs.findViewById(R.id.contents_map).performClick();
        GoogleMapsActivity map = host.settle().waitForScreen(GoogleMapsActivity.class);
        List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> markers.addAll(m.markers));
        host.waitFor("the marker", () -> !markers.isEmpty());
        // The coordinates are compared to within 1e-6 degrees.
        assertEquals(40.4168, markers.get(0).position.latitude, 1e-6);
        assertEquals(-3.7038, markers.get(0).position.longitude, 1e-6);
    }
}
