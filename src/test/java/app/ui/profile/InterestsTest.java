/*
 * Edits Ada's interests: Chess is removed, Mathematics is picked from the server's suggestions and
 * Poetry is created new. Each addition opens a fresh autocomplete field from the add button.
 * Saving leaves the account with Mathematics then Poetry, in that order, both on screen and
 * without Chess.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.NoTabsFragmentActivity;
import com.calmetra.views.Chip;
import com.calmetra.views.InterestAutocompleteEditText;

import org.junit.Test;

import java.util.List;

import server.User;

/** Interests are removed, picked from the server's suggestions and created, then saved. */
public class InterestsTest extends StandInTest {
    @Test
    public void editInterests() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // The map key is the id the server gave the interest.
        ada.interests.put(server.profiles().addInterest("Chess"), "Chess");
        server.profiles().addInterest("Mathematics");
        Host host = Host.signIn("ada@example.org", "secret1");
        NoTabsFragmentActivity screen = Profiles.openProfile(host);

        host.tap(screen.findViewById(R.id.interests_card), "Edit");
        // Tapping the Chess chip in the editor removes it.
        host.tap(screen.findViewById(R.id.contents), "Chess");
        screen.findViewById(R.id.fab).performClick();
        host.settle();
        InterestAutocompleteEditText field = screen.findViewById(R.id.autocomplete);
        // Lowercase "math" still finds Mathematics as suggestion 0.
        Profiles.type(host, field, "math");
        field.suggestionPopup.performItemClick(0);
        host.settle();
        screen.findViewById(R.id.fab).performClick();
        host.settle();
        // Each add button press makes a new field, so it is looked up again.
        field = screen.findViewById(R.id.autocomplete);
        Profiles.type(host, field, "Poetry");
        field.addButton.performClick();
        host.waitFor("the new interest", () -> Host.viewWithText(screen.findViewById(R.id.contents), "Poetry") instanceof Chip);
        Profiles.menu(host, R.id.action_save);

        host.waitFor("the saved interests", () -> ada.interests.size() == 2);
        // The values must come out in insertion order, Mathematics before Poetry.
        assertEquals(List.of("Mathematics", "Poetry"), List.copyOf(ada.interests.values()));
        assertTrue(host.texts().containsAll(List.of("Mathematics", "Poetry")));
        assertFalse(host.texts().contains("Chess"));
    }
}
