/*
 * Tests the event's private notes. A menuItems setting puts a notes entry into the event menu. The
 * test opens the list while NoteStore has not loaded, then rejoins the event so the notes are
 * fetched. It then edits and saves a note, exports the notes by e-mail and deletes the note with a
 * long press. Each step is checked in the UI and also in the server's stored note keyed "event".
 */
package app.ui.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.beacon.NoteStore;
import app.ui.screens.NoteTextFragment;
import app.ui.screens.NotesListFragment;

import server.Event;
import server.User;

public class NotesTest extends StandInTest {
    /** The event's notes listed, edited (also when they must be fetched first), exported by e-mail, deleted. */
    @Test
    public void privateNotes() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event event = server.events().add("DEMO42", "Demo Conference");
        // The notes entry in menuItems is what makes TITLE_NOTES a row of the event tab's menu.
        event.setting("menuItems", new JSONArray().put(new JSONObject().put("id", "notes")));
        server.events().join(ada, event, false);

        Host host = Host.signIn(ada.identifier, ada.password);
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        // The info tab holds the event's menu.
        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        host.waitFor("the event menu", () -> People.shows(host, main.getString(R.string.TITLE_NOTES)));
        People.tapRow(host, R.id.listview, main.getString(R.string.TITLE_NOTES));
        // The wait also requires NoteStore.instance.loaded to be false, so the list is shown
        // before any notes have been fetched.
        host.waitFor("the notes fetched", () -> main.currentFragment() instanceof NotesListFragment
                && People.shows(host, main.getString(R.string.TITLE_MY_NOTES)) && !NoteStore.instance.loaded);

        server.events().join(ada, event, false); // the event again: the app's notes must be fetched anew
        host.waitFor("the event again", () -> NoteStore.instance.loaded);
        People.tapRow(host, R.id.lazy_list_view, main.getString(R.string.TITLE_MY_NOTES));
        // People.menu clicks the item by id, so the wait makes sure the editor's menu, with its
        // save item, has been built first.
        host.waitFor("the editor with its save menu", () -> main.currentFragment() instanceof NoteTextFragment
                && main.currentFragment().optionsMenu != null && main.currentFragment().optionsMenu.findItem(R.id.action_save) != null);
        ((EditText) main.currentFragment().getView().findViewById(R.id.content)).setText("Ask about the demo");
        People.menu(host, R.id.action_save);
        // the list shows the note before the server has the request
        host.waitFor("back on the list", () -> main.currentFragment() instanceof NotesListFragment && People.shows(host, "Ask about the demo")
                && server.people().note(ada, "event") != null);
        // After the wait, the server's note must hold exactly the typed text.
        assertEquals("Ask about the demo", server.people().note(ada, "event").contents);

        People.menu(host, R.id.action_export_email);
        // host.outside records the intents sent out. The last one wraps the e-mail in
        // EXTRA_INTENT, whose subject and text are checked.
        Intent email = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is formatted with the event's name.
        assertEquals(main.getString(R.string.TITLE_MY_NOTES_FROM_EVENT, "Demo Conference"), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Ask about the demo"));

        ListView list = main.currentFragment().getView().findViewById(R.id.lazy_list_view);
        Host.viewWithText(list, "Ask about the demo").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // the long-press menu's Delete
        // The deletion is checked on the server, where the note must be gone.
        host.waitFor("the note deleted", () -> server.people().note(ada, "event") == null);
    }
}
