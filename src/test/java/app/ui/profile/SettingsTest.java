/*
 * Turns on the double-back preference through the drawer and then checks the main screen's back
 * handling. The drawer visits Settings, then Help, then Settings again, so the switch is tapped on
 * a settings screen that was reopened. The first back press must only show a toast; the second one
 * must finish the activity.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings screen (opened again after another screen) sets back-twice-to-exit, which the main screen then does. */
public class SettingsTest extends StandInTest {
    @Test
    public void doubleBack() {
        server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.signIn("ada@example.org", "secret1");
        // Sign-in leaves the main activity on top; the cast fails at once if any other screen is
        // there.
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        Profiles.drawer(host, main, main.getString(R.string.TITLE_SETTINGS));
        Profiles.drawer(host, main, main.getString(R.string.TITLE_HELP_FEEDBACK));
        Profiles.drawer(host, main, main.getString(R.string.TITLE_SETTINGS));

        // the user scrolls to the switch and taps it
        ListView list = main.findViewById(android.R.id.list);
        // Every adapter item is checked, and items that are not `Preference` are skipped; there is
        // no break, so each matching row is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && main.getString(R.string.PREF_DOUBLE_BACK).equals(((Preference) item).getTitle().toString())) {
                // Selecting the row first brings it into view, as a user would scroll to it,
                // before the click.
                list.setSelection(i);
                list.performItemClick(null, i, i);
            }
        }
        host.settle();

        main.onBackPressed();
        // One second of main-looper time lets the toast from the first press be posted before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.NOTIF_TAP_AGAIN), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This second press comes after that one second has passed and still finishes the
        // activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
