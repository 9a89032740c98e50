/*
 * Sets up a splash page for Ada's event and joins her to it before anything launches, then signs
 * in through the login form by hand. The test checks that the splash activity loads that page and
 * that the server records it as seen. Closing it from its menu must return to the main screen,
 * which has to stay on top after a tab tap.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.EventSplashActivity;
import com.calmetra.activities.LogInActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

import server.Event;
import server.User;

/** The splash page of the user's event shows once, at the main screen's first refresh, and the server is told. */
public class SplashTest extends StandInTest {
    @Test
    public void eventSplashPageShowsOnce() {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = server.events().add("EXPO24", "Expo");
        String page = server.httpUrl() + "/splash/expo.html";
        server.mainScreen().splash(expo, page);
        server.events().join(ada, expo, false);

        Host host = Host.launch();
        LogInActivity login = host.waitForScreen(LogInActivity.class);
        // The five taps on the secret button come before the identifier field is looked up, so the
        // form is expected only after them.
        for (int i = 0; i < 5; i++) login.findViewById(R.id.secret_button).performClick();
        host.settle();
        ((EditText) host.top().findViewById(R.id.identifier)).setText("ada@example.org");
        EditText password = host.top().findViewById(R.id.password);
        password.setText("secret1");
        // Sending IME_ACTION_DONE from the password field submits the form as the keyboard's done
        // key would.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);

        EventSplashActivity splash = host.waitForScreen(EventSplashActivity.class);
        assertEquals(page, shadowOf(splash.mWebView).getLastLoadedUrl());
        host.waitFor("the server told", () -> server.mainScreen().splashSeen(ada, expo));
        shadowOf(splash).clickMenuItem(R.id.action_close);
        TopiFragmentActivity main = host.settle().waitForScreen(TopiFragmentActivity.class);

        // A tab tap after closing must not bring the splash back: the main screen stays on top and
        // the splash activity is finishing.
        MainSteps.tab(host, main, R.id.tab_info);
        assertSame(main, host.top());
        assertTrue(splash.isFinishing());
    }
}
