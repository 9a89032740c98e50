/*
 * Checks the agenda filter. With only the compilers session starred, the starred option shows just
 * it. Choosing a room on the rooms page shows just that room's session. The all option shows both
 * again in time order.
 */
package app.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;


import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.AgendaFilterActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.User;

import java.util.ArrayList;
import java.util.List;

public class AgendaFilterTest extends StandInTest {
    @Test
    public void filterByStarAndRoomThenClear() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        AgendaSteps.seed(server, ada);
        // The star is set at the server before sign-in, so the app gets it with the agenda data.
        AgendaSteps.compilers.stars.add(ada.id);
        TopiFragmentActivity main = AgendaSteps.openAgenda("ada@example.org");
        Host host = AgendaSteps.current;

        filter(host, true, main.getString(R.string.TITLE_STARRED));
        assertEquals(List.of("Compilers"), titles(main));
        filter(host, false, "Room A");
        assertEquals(List.of("Keynote"), titles(main));
        filter(host, true, main.getString(R.string.TITLE_ALL));
        assertEquals(List.of("Keynote", "Compilers"), titles(main));
    }

    /** The filter menu item, then the row of this text in the options (or else the rooms page). */
    static void filter(Host host, boolean options, String text) {
        shadowOf(host.top()).clickMenuItem(R.id.action_filter);
        AgendaFilterActivity screen = host.settle().waitForScreen(AgendaFilterActivity.class);
        ViewPager pager = screen.findViewById(R.id.pager);
        ListView rows = screen.findViewById(R.id.top_list);
        // For a room, the list used is the pager child whose adapter is the screen's room adapter.
        // For an option, the loop never runs and top_list is used.
        for (int i = 0; !options && i < pager.getChildCount(); i++) {
            if (((ListView) pager.getChildAt(i)).getAdapter() == screen.roomAdapter) rows = (ListView) pager.getChildAt(i);
        }
        host.tapRow(rows, text);
        // Choosing a row returns to the main screen, which must be back before the page is read.
        host.waitForScreen(TopiFragmentActivity.class);
    }

    static List<String> titles(TopiFragmentActivity main) {
        List<String> titles = new ArrayList<>();
        for (String text : AgendaSteps.page(main)) {
            // Only the two first-day titles are kept, so speakers, rooms and times in the rows
            // don't affect the comparison.
            if (List.of("Keynote", "Compilers").contains(text)) titles.add(text);
        }
        return titles;
    }
}
