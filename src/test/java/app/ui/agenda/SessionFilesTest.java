/*
 * Opens a session's files screen and steps into a grouped file and back out. It then opens another
 * file and checks that the app hands its address to an outside viewer and that the server counts
 * one open.
 */
package app.ui.agenda;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import app.ui.screens.SessionsFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Agenda;

public class SessionFilesTest extends StandInTest {
    @Test
    public void openAFileInAViewer() throws Exception {
        AgendaSteps.seed(server, server.addAccount("ada@example.org", "secret1", "Ada"));
        Agenda.File slides = AgendaSteps.keynote.file("Slides", "The deck", "http://example.org/slides.pdf", false, "");
        // Its non-empty last argument matches the "Reading (1)" row tapped below, whose single
        // entry is this file.
        AgendaSteps.keynote.file("Paper", "", "http://example.org/paper.pdf", false, "Reading");
        TopiFragmentActivity main = AgendaSteps.openSession("ada@example.org", "Keynote");
        Host host = AgendaSteps.current;
        host.tap(main.currentFragment().getView(), main.getString(R.string.TITLE_FILES));
        host.waitFor("the files", () -> main.currentFragment() instanceof SessionsFragment);

        ListView list = main.currentFragment().getView().findViewById(R.id.lazy_list_view);
        host.tapRow(list, "Reading (1)");
        host.tapRow(list, "Paper");
        // The back row leaves the group, so the ungrouped "Slides" row can be tapped next.
        host.tapRow(list, main.getString(R.string.TITLE_BACK));
        host.tapRow(list, "Slides");
        // The most recent intent sent outside the app is the one for the tapped file.
        Intent viewer = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://example.org/slides.pdf", viewer.getDataString());
        // The count must be exactly one, so the open is recorded once per tap.
        host.waitFor("the open counted", () -> slides.clicks == 1);
    }
}
