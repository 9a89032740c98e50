package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import app.media.Preferences;
import app.media.Utils;
import app.net.ConnectionManager;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.LogInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.User;

import java.util.Collections;

public class BanTest extends StandInTest {
    @Test
    public void ghostThenBan() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // banned while its app was closed: the key still stored is refused at the next start,
        // which shows the login screen and registers nothing (the one register_crypto is Ada's)
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        server.banUser(bob);
        Preferences.initialize(RuntimeEnvironment.getApplication());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2e3f4");
        Preferences.setAccountChallenge(bob.challenge());
        Host.launch().waitForScreen(LogInActivity.class);
        assertFalse(ConnectionManager.getInstance().loggedIn);
        Host host = Host.warmStart(ada);
        host.waitFor("Ada's keys", () -> server.keys().deviceOf(ada, Utils.getAndroidId()) > 0);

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
        assertEquals(1, Collections.frequency(server.requests, "register_crypto"));
    }
}
