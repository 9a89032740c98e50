/*
 * Shows the gamification ranking and then redeems a prize code obtained by a scan. Points of 300
 * and 120 must order the two users, and the loading overlay must hide. The scan activity's result
 * is injected by hand, and the prize's price is then deducted from the scanning user's points.
 */
package app.ui.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.ui.screens.LeaderboardFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import server.User;
import server.Venue;

public class LeaderboardTest extends StandInTest {
    @Test
    public void rankingThenRedeemByScan() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret1", "Bob");
        Venue venue = server.venue().of(VenueSteps.seed(server, "leaderboard", ada, bob));
        // Gamification has to be enabled on the venue for the points and prize below to take part
        // in the flow.
        venue.gamification = true;
        venue.points.put(ada.id, 120);
        venue.points.put(bob.id, 300);
        venue.prize("MUG-42", 100, "Pick up your mug at the desk");
        // The camera permission is granted for the scan action started from the menu.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TopiFragmentActivity main = VenueSteps.open("ada@example.org",
                RuntimeEnvironment.getApplication().getString(R.string.TITLE_LEADERBOARD));
        Host host = VenueSteps.host;
        host.waitFor("the ranking", () -> main.currentFragment() instanceof LeaderboardFragment
                && ((LeaderboardFragment) main.currentFragment()).rows != null);
        ListView list = main.currentFragment().getView().findViewById(R.id.list);
        // 300 points rank above 120, so Bob's row index must be lower than Ada's.
        assertTrue(Host.row(list, "Bob") < Host.row(list, "Ada"));
        // One second of main-looper time lets the overlay's hiding run before its visibility is
        // read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("the loading overlay hides", View.GONE, main.findViewById(R.id.loading_layout).getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_scan);
        // The intent that the scan action started is taken from Robolectric's started-activity
        // queue, so no real scanner runs.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result is handed straight to the activity with the code under the "SCAN_RESULT"
        // extra, as a scanner would return it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MUG-42"));
        host.waitFor("the prize's message", () -> ShadowDialog.getLatestDialog() != null
                && Host.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pick up your mug at the desk") != null);
        assertEquals(20, (int) venue.points.get(ada.id));
    }
}
