/*
 * Covers the speakers screen. A search narrows the list, and a speaker's page shows their info and
 * two session titles. Starring, rating and a note are each confirmed on the server. The event is
 * opened straight on the speakers entry of its menu.
 */
package app.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import app.ui.screens.EditNotesFragment;
import app.ui.screens.SpeakerFragment;
import app.ui.screens.SpeakersFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;
import com.calmetra.views.RateCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.User;

public class SpeakersTest extends StandInTest {
    @Test
    public void searchThenStarRateAndNoteASpeaker() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // a second speakers tile, of a list with no speakers yet, stays out of the menu
        AgendaSteps.seed(server, ada).setting("menuItems", new JSONArray().put(new JSONObject().put("id", "agenda"))
                .put(new JSONObject().put("id", "speakers").put("tileId", "speakers_main"))
                .put(new JSONObject().put("id", "speakers").put("tileId", "speakers_guests")));
        // This info text is what proves the speaker's page has loaded.
        AgendaSteps.grace.info = "Rear admiral and compiler pioneer";
        TopiFragmentActivity main = AgendaSteps.open("ada@example.org", R.string.TITLE_SPEAKERS);
        Host host = AgendaSteps.current;
        // The fragment alone is not enough: until its adapter exists, rows read from the list
        // would be missing.
        host.waitFor("the speakers", () -> main.currentFragment() instanceof SpeakersFragment
                && ((SpeakersFragment) main.currentFragment()).adapter != null);
        ListView list = main.currentFragment().getView().findViewById(R.id.lazy_list_view);
        assertTrue(Host.row(list, "Alan Turing") >= 0 && Host.row(list, "Grace Hopper") >= 0);

        // The search field lives in the action view, so the item is expanded before the query is
        // set; false puts the text in without submitting it.
        main.currentFragment().searchMenuItem.expandActionView();
        ((SearchView) main.currentFragment().searchMenuItem.getActionView()).setQuery("hop", false);
        host.settle();
        // -1 is what `Host.row` gives for no matching row, so the query "hop" has filtered out the
        // other speaker.
        assertEquals(-1, Host.row(list, "Alan Turing"));
        host.tapRow(list, "Grace Hopper");
        host.waitFor("her profile", () -> main.currentFragment() instanceof SpeakerFragment
                && host.texts().contains("Rear admiral and compiler pioneer"));
        assertTrue(host.texts().containsAll(java.util.List.of("Keynote", "Compilers")));

        shadowOf(host.top()).clickMenuItem(R.id.action_bookmark_add);
        host.waitFor("the star kept", () -> AgendaSteps.grace.stars.contains(ada.id));
        ((RateCard) main.currentFragment().getView().findViewById(R.id.rate)).stars[4].performClick();
        // Comparing through Integer.valueOf(5).equals avoids unboxing a null map value while the
        // rating has not arrived yet.
        host.waitFor("the rating kept", () -> Integer.valueOf(5).equals(AgendaSteps.grace.ratings.get(ada.id)));
        host.tap(main.currentFragment().getView().findViewById(R.id.notes), main.getString(R.string.ACTION_EDIT));
        host.waitFor("the notes editor", () -> main.currentFragment() instanceof EditNotesFragment);
        ((EditText) main.currentFragment().getView().findViewById(R.id.notes)).setText("Ask for a nanosecond");
        shadowOf(host.top()).clickMenuItem(R.id.action_save);
        // Speaker notes are keyed by "speaker-" and the speaker id.
        host.waitFor("the note kept", () -> server.people().note(ada, "speaker-" + AgendaSteps.grace.id) != null);
    }
}
