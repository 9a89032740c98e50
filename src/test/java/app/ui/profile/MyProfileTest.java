/*
 * Opens Ada's own profile after her account is filled on the server with name, bio, an interest
 * and a work place with a caption. Every one of those values must appear among the screen's texts.
 */
package app.ui.profile;

import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;

import java.util.List;

import server.User;

/** The drawer header opens my profile, whose cards show what the server holds of me. */
public class MyProfileTest extends StandInTest {
    @Test
    public void cardsShowMyData() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada Lovelace");
        ada.jobTitle = "Analyst";
        ada.aboutMe = "Notes on the engine";
        ada.interests.put(server.profiles().addInterest("Mathematics"), "Mathematics");
        String society = String.valueOf(server.profiles().addOrganization("Analytical Society", "Research").id);
        // The caption "Member" is shown along with the organization name.
        ada.affiliations.add(new User.Affiliation(society, "Analytical Society", 0, "Member"));
        Host host = Host.signIn("ada@example.org", "secret1");

        Profiles.openProfile(host);
        List<String> texts = host.texts();
        // The failure message lists every text found.
        assertTrue(texts.toString(), texts.containsAll(List.of("Ada Lovelace", "Analyst", "Notes on the engine",
                "Analytical Society", "Member", "Mathematics")));
    }
}
