/*
 * Checks that the agenda shows one page per day. The first page lists the keynote before the later
 * compilers session, with the joined speaker names and the room, but not the next day's closing
 * session. The day labels must show both days. After the pager moves to the second page without
 * animation, it must show the closing session and not the keynote.
 */
package app.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;


import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import java.util.List;

public class AgendaByDayTest extends StandInTest {
    @Test
    public void eachDaysSessionsInTimeOrder() throws Exception {
        AgendaSteps.seed(server, server.addAccount("ada@example.org", "secret1", "Ada"));
        TopiFragmentActivity main = AgendaSteps.openAgenda("ada@example.org");

        List<String> day1 = AgendaSteps.page(main);
        // Compilers is seeded first but starts at 11:00, and the keynote at 9:00, so only time
        // order puts the keynote first.
        assertTrue(day1.toString(), day1.indexOf("Keynote") >= 0 && day1.indexOf("Keynote") < day1.indexOf("Compilers"));
        assertTrue(day1.contains("Grace Hopper, Alan Turing"));
        assertTrue(day1.contains("Room B"));
        assertFalse(day1.contains("Closing"));
        assertTrue(AgendaSteps.current.texts().toString(), AgendaSteps.current.texts().containsAll(List.of("TUE", "13", "WED", "14")));

        ((ViewPager) main.currentFragment().getView().findViewById(R.id.pager)).setCurrentItem(1, false);
        AgendaSteps.current.settle();
        List<String> day2 = AgendaSteps.page(main);
        assertTrue(day2.toString(), day2.contains("Closing"));
        assertEquals(-1, day2.indexOf("Keynote"));
    }
}
