/*
 * Checks that an attendee who is already in an event when she signs in can invite friends from the
 * networking tab's empty state. The server fixture creates the account and the event and joins her
 * before sign-in. The test then opens the networking tab and taps the invite title. Finally it
 * inspects the last intent the host recorded leaving the app, and waits for the server's
 * tell_friends stat to reach one.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Event;
import server.User;

public class InviteFriendsTest extends StandInTest {
    @Test
    public void inviteWithTheEventsCode() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        expo.flags = 0x40;
        // already in the event when she signs in: the code comes with the event
        server.events().join(ada, expo, false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        EventSteps.waitForText(host, "Harbour Expo");

        main.tabsFragment.getView().findViewById(R.id.tab_networking).performClick();
        // With Ada the only attendee, the networking tab is expected to show the event-specific
        // empty message formatted with the event's name; the invite text tapped next is searched
        // for anywhere under the window's decor view.
        EventSteps.waitForText(host, main.getString(R.string.EMPTY_NETWORKING_FB_EVENT, "Harbour Expo"));
        Host.viewWithText(main.getWindow().getDecorView(), main.getString(R.string.TITLE_INVITE_FRIENDS)).performClick();

        host.waitFor("the share sheet", () -> !host.outside.isEmpty());
        Intent sheet = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The chooser wraps the actual share intent under EXTRA_INTENT, and its text must carry
        // both the event name and its code, here Harbour Expo and EXPO.
        assertEquals(main.getString(R.string.TEXT_TELL_CODE_FRIENDS, "Harbour Expo", "EXPO"),
                ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        host.waitFor("the stat", () -> server.events().stat("tell_friends") == 1);
    }
}
