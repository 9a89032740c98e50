/*
 * Tests leaving the current event from the Event tab. The server fixture joins Ada to the event
 * before sign-in. The test taps the exit row and confirms the dialog. It then checks both sides:
 * the server has no current event or attendee entry for her, and the screen shows the plain empty
 * networking text with neither the event name nor an exit row.
 */
package app.ui.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Event;
import server.User;

public class LeaveEventTest extends StandInTest {
    @Test
    public void leaveFromTheEventMenu() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        server.events().join(ada, expo, false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);

        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        EventSteps.waitForText(host, "Harbour Expo");
        // Tapping exit only opens a confirmation dialog; the leave happens when its positive
        // button is clicked on the next line.
        EventSteps.tapRow(host, main.getString(R.string.ACTION_EXIT));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        EventSteps.waitForText(host, main.getString(R.string.EMPTY_NETWORKING));
        assertNull(server.events().current(ada));
        assertFalse(expo.attendees.containsKey(ada.id));
        assertFalse(host.texts().contains("Harbour Expo"));
        assertFalse("no event rows after leaving", host.texts().contains(main.getString(R.string.ACTION_EXIT)));
    }
}
