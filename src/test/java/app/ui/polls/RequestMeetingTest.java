/*
 * Signs in as Ada, opens Bob's profile and requests a meeting with him. The request screen starts
 * at 30 minutes. Ada adds an availability slot by confirming the time range picker untouched,
 * which the server keeps as 09:00 to 17:00. With the slot and a message set, the request action
 * sends it. The popup, the notice on Bob's profile and the single stored request with its status,
 * requester, duration and message are then checked.
 */
package app.ui.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.screens.RequestMeetingFragment;
import app.ui.screens.TimeRangePickerFragment;
import app.ui.screens.UserProfileFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.AvailabilityCard;
import com.calmetra.views.MeetingAboutCard;

import org.junit.Test;

import server.Event;
import server.MeetingCommands;
import server.User;

import java.util.List;

public class RequestMeetingTest extends StandInTest {
    /** Ada asks Bob for a meeting: a time slot of her availability, the duration, a message; Bob has the request. */
    @Test
    public void requestAMeeting() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        server.events().join(ada, expo, false);
        server.events().join(bob, expo, false);

        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = PollSteps.openProfile(host, "Bob");
        host.tap(main.currentFragment().getView(), main.getString(R.string.ACTION_REQUEST_MEETING));
        // The formatted 30-minute title only appears once the request screen has its default
        // duration, so this waits for both.
        host.waitFor("the request screen", () -> main.currentFragment() instanceof RequestMeetingFragment
                && host.texts().contains(main.getString(R.string.TITLE_NB_MINUTES, 30)));
        host.tap(main.currentFragment().getView(), main.getString(R.string.ACTION_ADD_AVAILABILITY_SLOT));
        host.waitFor("the time range", () -> main.currentFragment() instanceof TimeRangePickerFragment);
        // The picker is confirmed with its preset range, and the assertion below reads what the
        // server stored for it.
        PollSteps.menu(host, R.id.action_ok);
        host.waitFor("the slot", () -> main.currentFragment() instanceof RequestMeetingFragment
                && ((AvailabilityCard) main.findViewById(R.id.availability_card)).hasAvailability());
        // Both reads take the first slot of Ada's list, so exactly this new slot is expected at
        // index 0.
        assertEquals("09:00:00-17:00:00", server.meetings().slots(ada).get(0).from + "-" + server.meetings().slots(ada).get(0).to);
        ((MeetingAboutCard) main.findViewById(R.id.about_card)).textField.setText("Coffee about compilers?");
        // Checked before tapping, so a disabled action fails here rather than as a missing popup.
        assertTrue(main.currentFragment().optionsMenu.findItem(R.id.action_request_meeting).isEnabled());
        PollSteps.menu(host, R.id.action_request_meeting);

        host.waitFor("the popup", () -> PollSteps.popup().equals("Meeting request sent to Bob."));
        host.waitFor("back on Bob's profile", () -> main.currentFragment() instanceof UserProfileFragment
                && host.texts().contains(main.getString(R.string.NOTIF_MEETING_REQUEST_TX)));
        List<MeetingCommands.Meeting> requests = server.meetings().of(bob);
        assertEquals(1, requests.size());
        // Fields are joined with single spaces into one string, so one comparison covers status,
        // requester id, the default 30 minutes and the message.
        assertEquals("requested " + ada.id + " 30 Coffee about compilers?", requests.get(0).status + " " + requests.get(0).requesterId
                + " " + requests.get(0).duration + " " + requests.get(0).message);
    }
}
