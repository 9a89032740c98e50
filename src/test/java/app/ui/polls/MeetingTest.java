/*
 * Runs a meeting from Bob's side. Ada has one afternoon window and a request to Bob with a
 * message, and the event's menu has an agenda entry. Bob opens Ada's profile, picks the 14:30
 * start among the offered times and confirms. The test then checks the meeting in his chat with
 * Ada and in his agenda, and finally cancels it. The server's Meeting object held by the test is
 * read for its status and times.
 */
package app.ui.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.ui.screens.AgendaFragment;
import app.ui.screens.MeetingFragment;
import app.ui.screens.TimeslotPickerFragment;
import app.ui.screens.UserProfileFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Event;
import server.MeetingCommands;
import server.User;

public class MeetingTest extends StandInTest {
    /** Bob opens Ada's request, picks a time and confirms; the meeting is in his agenda and chat; then he cancels it. */
    @Test
    public void confirmThenCancelAMeeting() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        // The agenda entry in menuItems makes TITLE_AGENDA a row of the event menu, which
        // PollSteps.openMenuItem opens later.
        expo.setting("menuItems", new JSONArray().put(new JSONObject().put("id", "agenda")));
        server.agenda().of(expo).session("Keynote", 1936429200L, 1936432800L, "Room A"); // 13 May 2031, 09:00
        server.events().join(ada, expo, false);
        server.events().join(bob, expo, false);
        // This one window is what the request offers; the screen must show 2 slots available, and
        // the 14:30 start must end at 15:00, the window's end.
        server.meetings().available(ada, "2031-05-13", "14:00:00", "15:00:00");
        MeetingCommands.Meeting meeting = server.meetings().request(ada, bob, 30, "Coffee about compilers?");

        Host host = Host.signIn("bob@example.org", "secret2");
        TopiFragmentActivity main = PollSteps.openProfile(host, "Ada");
        // The profile must show the received-request notice before the choose-time button is used.
        assertTrue(host.texts().contains(main.getString(R.string.NOTIF_MEETING_REQUEST_RX)));
        host.tap(main.currentFragment().getView(), main.getString(R.string.ACTION_CHOOSE_TIME));
        host.waitFor("the request", () -> main.currentFragment() instanceof MeetingFragment
                && host.texts().contains(main.getString(R.string.NOTIF_NB_TIME_SLOTS_AVAILABLE, 2)));
        assertTrue(host.texts().contains("Coffee about compilers?"));
        host.tap(main.currentFragment().getView(), main.getString(R.string.ACTION_CHOOSE));
        host.waitFor("the time slots", () -> main.currentFragment() instanceof TimeslotPickerFragment);
        ListView slots = main.currentFragment().getView().findViewById(R.id.listview);
        ListAdapter adapter = slots.getAdapter();
        // Items that are not JSONObjects are skipped; only the one whose start is "14:30:00" is
        // clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof JSONObject && "14:30:00".equals(((JSONObject) item).optString("start"))) {
                slots.performItemClick(adapter.getView(i, null, slots), i, i);
            }
        }
        // Frames pass so the picker closes and the meeting screen's menu is built before it is
        // read.
        host.frames(48);
        host.waitFor("the slot chosen", () -> main.currentFragment() instanceof MeetingFragment);
        assertTrue("confirm enabled", main.currentFragment().optionsMenu.findItem(R.id.action_confirm_meeting).isEnabled());
        PollSteps.menu(host, R.id.action_confirm_meeting);
        // After confirming, the app returns to the profile, and the server's status must read
        // "confirmed".
        host.waitFor("confirmed", () -> "confirmed".equals(meeting.status) && main.currentFragment() instanceof UserProfileFragment);
        // Date, start and end are joined into one string, so a single assertion checks all three.
        assertEquals("2031-05-13 14:30:00-15:00:00", meeting.date + " " + meeting.start + "-" + meeting.end);

        host.top().onBackPressed();
        host.settle();
        main.findViewById(R.id.tab_chats).performClick();
        // The chat row is tapped by its shown text, the name followed by "(1)".
        host.tap("Ada (1)");
        host.waitFor("the confirmation in the chat with Ada", () -> host.texts().stream().anyMatch(t -> t.startsWith("Meeting confirmed on")));

        PollSteps.openMenuItem(host, main.getString(R.string.TITLE_AGENDA));
        host.waitFor("the agenda", () -> main.currentFragment() instanceof AgendaFragment
                && ((AgendaFragment) main.currentFragment()).agendaAdapter != null);
        // The pager's first child is taken as the list of the agenda's first day, where the
        // meeting row is tapped.
        ListView day = (ListView) ((ViewPager) main.currentFragment().getView().findViewById(R.id.pager)).getChildAt(0);
        host.tapRow(day, main.getString(R.string.TITLE_MEETING_WITH) + " Ada");
        host.waitFor("the meeting", () -> main.currentFragment() instanceof MeetingFragment
                && main.currentFragment().optionsMenu != null);
        PollSteps.menu(host, R.id.action_cancel_meeting);
        // button1 confirms the cancellation dialog, after which the server's status must become
        // "cancelled".
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host.waitFor("cancelled", () -> "cancelled".equals(meeting.status));
    }
}
