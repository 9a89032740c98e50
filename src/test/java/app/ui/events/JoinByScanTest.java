/*
 * Tests joining by scanning a QR code. The second join option asks for the camera permission and,
 * once it is granted, starts the barcode scanner's capture activity. The test first denies the
 * request and checks that no scanner starts. It then grants the permission up front and delivers a
 * scan result holding the event's link. Finally it expects the event name on screen and the event
 * as Ada's current one on the server.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calmetra.Host;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Event;
import server.User;

public class JoinByScanTest extends StandInTest {
    @Test
    public void scanTheEventsQrCode() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event event = server.events().add("SCAN7", "Scan Party");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        ShadowActivity screen = shadowOf(main);

        EventSteps.joinOption(host, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the permission prompt
        ShadowActivity.PermissionsRequest ask = screen.getLastRequestedPermission();
        // The denial is fed back by hand through the activity's result callback, reusing the
        // request code and permissions that the shadow recorded for the last request.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // The next started activity must be null because the permission prompt was already taken
        // off the queue above, and a denial must not launch the scanner.
        assertNull("camera denied: no scan", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EventSteps.joinOption(host, 1);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result is delivered under the SCAN_RESULT extra as a full link whose last path part
        // is the code SCAN7, which the app has to extract to join the right event.
        screen.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://service.example/e/SCAN7"));

        EventSteps.waitForText(host, "Scan Party");
        assertSame(event, server.events().current(ada));
    }
}
