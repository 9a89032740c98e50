/*
 * Fills an event with info, address, coordinates, dress code and wifi password, and opens its info
 * page from the event tab. It checks those texts, then taps the address to open a map screen whose
 * intent carries the coordinates.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.GoogleMapsActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Event;
import server.User;

public class EventInfoTest extends StandInTest {
    @Test
    public void readTheInfoAndOpenTheMap() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        expo.info = "Welcome to the expo";
        expo.address = "1 Harbour Road";
        expo.lat = 53.54;
        expo.lng = 9.98;
        expo.dressCode = "Smart casual";
        expo.wifiPassword = "expo-guest";
        expo.links.put("twitter_url", "https://twitter.example/expo");
        server.events().join(ada, expo, false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        // The info entry is waited for first, so the tab's list exists before a row is tapped.
        EventSteps.waitForText(host, main.getString(R.string.TITLE_EVENT_INFO));
        EventSteps.tapRow(host, main.getString(R.string.TITLE_EVENT_INFO));
        EventSteps.waitForText(host, "1 Harbour Road");
        assertTrue(host.texts().contains("Smart casual"));
        assertTrue(host.texts().contains("expo-guest"));
        assertTrue(host.texts().contains("Welcome to the expo"));

        EventSteps.tapRow(host, "1 Harbour Road");
        GoogleMapsActivity map = host.waitForScreen(GoogleMapsActivity.class);
        // The map intent uses the extras "lat" and "lon"; a missing extra gives the default 0,
        // which fails the exact comparison.
        assertEquals(53.54, map.getIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(9.98, map.getIntent().getDoubleExtra("lon", 0), 1e-9);
    }
}
