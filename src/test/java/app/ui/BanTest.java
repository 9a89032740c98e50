package app.ui;

import static org.junit.Assert.assertEquals;

import app.media.Preferences;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.User;

public class BanTest extends StandInTest {
    @Test
    public void ghostThenBan() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.warmStart(ada);

        // ghosted: the client drops its connection; its next request (the push's ack) opens a new one
        int from = server.requests.size();
        server.ghostUser(ada);
        host.waitFor("a new session", () -> server.requests.lastIndexOf("relogin") >= from);

        // banned: the app forgets the account, so its next start shows the login screen
        server.banUser(ada);
        host.waitFor("the account to be forgotten", () -> !Preferences.hasAccountChallenge());
        Host again = Host.launch();
        SessionSteps.signIn(again, "ada@example.org", "secret1");
        again.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NOTIF_INVALID_IDENTIFIER),
                ShadowToast.getTextOfLatestToast());
    }
}
