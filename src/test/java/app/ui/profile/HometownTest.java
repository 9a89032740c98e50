/*
 * Sets Ada's hometown by picking the first of two server places named London. The suggestion's
 * subtitle joins name, region and country. The choice is saved at once, with no save action, and
 * the card then shows the country.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.NoTabsFragmentActivity;
import com.calmetra.views.HometownAutocompleteEditText;

import org.junit.Test;

import java.util.List;

import server.User;

/** A hometown picked from the server's places is saved and shown with its country. */
public class HometownTest extends StandInTest {
    @Test
    public void setHometown() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        server.profiles().addPlace("2643743", "London", "England", "United Kingdom");
        // Added second, this place is suggestion 1, whose subtitle is checked below.
        server.profiles().addPlace("6058560", "London", "Ontario", "Canada");
        Host host = Host.signIn("ada@example.org", "secret1");
        NoTabsFragmentActivity screen = Profiles.openProfile(host);

        host.tap(screen.findViewById(R.id.hometown_card), "Edit");
        HometownAutocompleteEditText field = screen.findViewById(R.id.autocomplete);
        Profiles.type(host, field, "Lond");
        assertEquals("London, Ontario, Canada", field.suggestions.get(1).subtitle);
        // Picking saves directly; the wait is for the card to show the name.
        field.suggestionPopup.performItemClick(0);
        host.waitFor("the saved hometown", () -> Host.viewWithText(screen.findViewById(R.id.hometown_card), "London") != null);

        assertEquals("London", ada.hometown);
        assertTrue(host.texts().contains("United Kingdom"));
    }
}
