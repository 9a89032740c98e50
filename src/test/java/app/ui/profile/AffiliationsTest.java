/*
 * Edits Ada's work places through the profile's work card, with organizations the server knows and
 * one it doesn't. Two places start on her account. A third is added from the server's suggestions
 * with a caption, then a drag and a delete leave Royal Society and Babbage Engines, in that order.
 * A second pass types an unknown company, adds it and picks its industry from the server's list in
 * a dialog. Each save is checked on the server's account.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.NoTabsFragmentActivity;
import com.calmetra.views.AffilAutocompleteEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.adapters.SessionListAdapter;
import server.User;

/** Work places are listed, added from the server's suggestions or new with an industry from its list, reordered and removed. */
public class AffiliationsTest extends StandInTest {
    @Test
    public void editWork() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // Each starting place uses the id the server gave its organization, with an empty caption.
        for (String name : List.of("Analytical Society", "Royal Society")) {
            String id = String.valueOf(server.profiles().addOrganization(name, "Research").id);
            ada.affiliations.add(new User.Affiliation(id, name, 0, ""));
        }
        // Only on the server, so it can be reached through the suggestions alone.
        server.profiles().addOrganization("Babbage Engines", "Engineering");
        Host host = Host.signIn("ada@example.org", "secret1");
        NoTabsFragmentActivity screen = Profiles.openProfile(host);

        host.tap(screen.findViewById(R.id.work_card), "Edit");
        screen.findViewById(R.id.fab).performClick();
        host.settle();
        AffilAutocompleteEditText field = screen.findViewById(R.id.autocomplete);
        // "Babb" matches only Babbage Engines, which is suggestion 0.
        Profiles.type(host, field, "Babb");
        field.suggestionPopup.performItemClick(0);
        host.settle();
        // Picking a suggestion fills in the organization's industry from the server.
        assertTrue(host.texts().contains("Engineering"));
        ((EditText) screen.findViewById(R.id.caption)).setText("Engineer");
        Profiles.menu(host, R.id.action_save);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        SessionListAdapter adapter = (SessionListAdapter) list.getAdapter();
        host.waitFor("the new work place", () -> list.isShown() && adapter.getItemCount() == 3);
        // the user drags the second row above the first
        SessionListAdapter.ReorderCallback drag = adapter.new ReorderCallback();
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        drag.clearView(list, list.findViewHolderForAdapterPosition(0));
        host.settle();
        // After the move row 1 is Analytical Society, so its removal leaves Royal Society and
        // Babbage Engines.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        adapter.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        host.waitFor("the removal", () -> ada.affiliations.size() == 2);

        List<String> titles = new ArrayList<>();
        // Title and caption are joined with "/"; the first place kept its empty caption.
        ada.affiliations.forEach(a -> titles.add(a.title + "/" + a.caption));
        assertEquals(List.of("Royal Society/", "Babbage Engines/Engineer"), titles);
        screen.onBackPressed();
        host.settle();
        assertTrue(host.texts().containsAll(List.of("Royal Society", "Babbage Engines", "Engineer")));

        // a company the server doesn't know gets an industry from the server's list
        host.tap(screen.findViewById(R.id.work_card), "Edit");
        screen.findViewById(R.id.fab).performClick();
        host.settle();
        // The editor makes a new field, so the old reference is replaced.
        field = screen.findViewById(R.id.autocomplete);
        Profiles.type(host, field, "Jacquard Looms");
        field.addButton.performClick();
        // The choose button opens a dialog whose list holds the server's industries.
        screen.findViewById(R.id.choose_button).performClick();
        host.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "Engineering");
        assertEquals("Engineering", ((TextView) screen.findViewById(R.id.industry)).getText().toString());
        Profiles.menu(host, R.id.action_save);
        // The new company is appended after the two kept places, at index 2.
        host.waitFor("the new company", () -> ada.affiliations.size() == 3 && ada.affiliations.get(2).title.equals("Jacquard Looms"));
    }
}
