/*
 * Opens a folder in the documents list and then a document inside it, which must go to an outside
 * viewer. One document is filed in the "Guides" folder and the other has no folder name. The test
 * checks the list inside the folder, the `ACTION_VIEW` intent and the click count on the server.
 */
package app.ui.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import app.ui.screens.DocumentsFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Agenda;
import server.User;
import server.Venue;

public class DocumentsTest extends StandInTest {
    @Test
    public void openFolderThenDocumentInViewer() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Venue venue = server.venue().of(VenueSteps.seed(server, "documents", ada));
        Agenda.File safety = venue.document("Floor safety", "Exits and first aid", "https://docs.example/safety.pdf", false, "Guides");
        venue.document("Programme", "All talks", "https://docs.example/programme.pdf", false, "");
        TopiFragmentActivity main = VenueSteps.open("ada@example.org",
                RuntimeEnvironment.getApplication().getString(R.string.TITLE_FILES));
        Host host = VenueSteps.host;
        host.waitFor("the documents", () -> main.currentFragment() instanceof DocumentsFragment);
        ListView list = main.currentFragment().getView().findViewById(R.id.lazy_list_view);
        // A folder row reads as its name followed by its document count in parentheses, here
        // "Guides (1)".
        VenueSteps.host.tapRow(list, "Guides (1)");
        // The top-level document must not be listed once the folder is open.
        assertFalse("inside the folder", Host.row(list, "Programme") >= 0);
        VenueSteps.host.tapRow(list, "Floor safety");
        host.waitFor("the viewer", () -> !host.outside.isEmpty());
        // The newest outside intent is the one this tap launched.
        Intent viewer = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://docs.example/safety.pdf", viewer.getDataString());
        // Opening the document must also count as one click on the server's record.
        host.waitFor("the opening counted", () -> safety.clicks == 1);
    }
}
