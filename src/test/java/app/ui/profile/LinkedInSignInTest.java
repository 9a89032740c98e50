package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.LinkedInConnectActivity;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.beacon.ProfileRegistry;
import server.User;

/**
 * "LinkedIn" on the login screen: LinkedIn's page hands back a code, the stand-in exchanges it
 * for a token; a token the server refuses shows the error and the login screen again.
 */
public class LinkedInSignInTest extends StandInTest {
    @Test
    public void signInWithLinkedIn() {
        User eve = server.addAccount("eve@example.org", "secret2", "Eve");
        server.link(eve, "LI", "eve-li");
        server.banUser(eve);
        Host host = Host.launch();
        LogInActivity login = host.waitForScreen(LogInActivity.class);

        signIn(host, login, "eve-li");
        host.waitFor("the refusal", () -> login.getString(R.string.NOTIF_ERROR_OCCURED).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.contents).getVisibility());

        signIn(host, login, "ada-li");
        host.waitForScreen(TopiFragmentActivity.class);
        assertEquals(String.valueOf(server.networkAccount("LI", "ada-li").id), ProfileRegistry.selfProfile.userId);
    }

    /** Taps "LinkedIn"; LinkedIn's page redirects back with the code of that identity. */
    private static void signIn(Host host, LogInActivity login, String code) {
        login.findViewById(R.id.linkedin).performClick();
        LinkedInConnectActivity screen = host.settle().waitForScreen(LinkedInConnectActivity.class);
        WebView page = screen.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.example/li_redirect?code=" + code + "&state=" + Profiles.state(screen));
        host.waitFor("the answer", () -> !(host.top() instanceof LinkedInConnectActivity));
    }
}
