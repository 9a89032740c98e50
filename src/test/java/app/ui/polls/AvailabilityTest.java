package app.ui.polls;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import app.ui.screens.RequestMeetingFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.Chip;

import org.junit.Test;

import server.Event;
import server.MeetingCommands;
import server.User;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityTest extends StandInTest {
    /** Ada removes one of her time slots on the meeting request screen. */
    @Test
    public void removeATimeSlot() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Event expo = server.events().add("EXPO", "Harbour Expo");
        server.events().join(ada, expo, false);
        server.events().join(bob, expo, false);
        server.meetings().available(ada, "2031-05-13", "09:00:00", "10:00:00");
        // Only the afternoon slot is kept, so its id can be compared with the one that remains.
        MeetingCommands.Slot afternoon = server.meetings().available(ada, "2031-05-13", "14:00:00", "15:00:00");

        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = PollSteps.openProfile(host, "Bob");
        host.tap(main.currentFragment().getView(), main.getString(R.string.ACTION_REQUEST_MEETING));
        // The wait needs both chips shown before one is clicked.
        host.waitFor("her two slots", () -> main.currentFragment() instanceof RequestMeetingFragment
                && chips(main.findViewById(R.id.availability_card)).size() == 2);
        chips(main.findViewById(R.id.availability_card)).get(0).performClick();
        // The server's slot list for Ada must drop to one.
        host.waitFor("the slot removed", () -> server.meetings().slots(ada).size() == 1);
        assertEquals(afternoon.id, server.meetings().slots(ada).get(0).id);
        // The card must show one chip too.
        assertEquals(1, chips(main.findViewById(R.id.availability_card)).size());
    }

    /** The chips (time slots) shown under the view. */
    static List<Chip> chips(View view) {
        // Collects chips depth first, with the view itself before its children, so the list
        // follows layout order. A view that is neither a Chip nor a ViewGroup adds nothing.
        List<Chip> out = new ArrayList<>();
        if (view instanceof Chip) out.add((Chip) view);
        // The loop condition checks instanceof each time, so a plain View ends the loop at once; a
        // Chip that is also a ViewGroup adds its nested chips after itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(chips(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
