package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.LinkedInConnectActivity;
import com.calmetra.activities.NetworkConnectActivity;
import com.calmetra.activities.NoTabsFragmentActivity;
import com.calmetra.activities.XingConnectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import standin.SignInIdentity;
import server.User;

/** Networks are linked through their sign-in (SDK or web page) and unlinked; one linked elsewhere is refused. */
public class NetworksTest extends StandInTest {
    @Test
    public void linkAndUnlink() {
        Locale.setDefault(Locale.GERMANY); // Xing is offered in German
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.signIn("ada@example.org", "secret1");
        // The identity the answered SDK sign-ins report, stored under FB and TW as "ada".
        SignInIdentity.identity = "ada";
        Instrumentation.ActivityResult ok = new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        // Google's sign-in gets an empty Intent as data, while the other two get none.
        host.answer("com.facebook.standin.LOGIN", intent -> ok).answer("com.twitter.standin.AUTHORIZE", intent -> ok)
                .answer("com.google.android.gms.auth.GOOGLE_SIGN_IN", intent -> new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent()));
        NoTabsFragmentActivity screen = Profiles.openProfile(host);
        host.tap(screen.findViewById(R.id.networks_card), "Edit");

        toggle(host, screen, "Facebook");
        toggle(host, screen, "Twitter");
        toggle(host, screen, "LinkedIn");
        Activity linkedIn = host.waitForScreen(LinkedInConnectActivity.class);
        redirect(linkedIn, "https://app.example/li_redirect?code=ada-li&state=" + Profiles.state(linkedIn));
        host.waitFor("the LinkedIn link", () -> ada.networks.containsKey("LI"));
        toggle(host, screen, "Instagram");
        // The token comes in the URL fragment as "IG:ada-ig"; the server keeps "ada-ig" under IG.
        redirect(host.waitForScreen(NetworkConnectActivity.class), "http://service.example/instagram#access_token=IG:ada-ig");
        host.waitFor("the Instagram link", () -> ada.networks.containsKey("IG"));
        toggle(host, screen, "Xing");
        Activity xing = host.waitForScreen(XingConnectActivity.class);
        redirect(xing, "https://app.example/xing_redirect?code=ada-xg&state=" + Profiles.state(xing));
        host.waitFor("five links", () -> ada.networks.size() == 5);
        assertEquals(Map.of("FB", "ada", "TW", "ada", "LI", "ada-li", "IG", "ada-ig", "XG", "ada-xg"), ada.networks);

        // Twitter is already linked, so the switch asks to unlink in a dialog, confirmed with its
        // positive button.
        toggle(host, screen, "Twitter");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor("the unlink", () -> !ada.networks.containsKey("TW"));

        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        // Bob holds Google identity "ada", the same one Ada's sign-in reports, so her link is
        // refused.
        server.link(bob, "GP", "ada");
        toggle(host, screen, "Google");
        host.waitFor("the refusal", () -> screen.getString(R.string.NOTIF_ERROR_OCCURED).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ada.networks.get("GP"));
    }

    /** The user flips the switch of the network's row. */
    private static void toggle(Host host, Activity screen, String network) {
        ListView list = screen.findViewById(R.id.listview);
        // Rows out of view aren't built, so the list is scrolled to its end and given 100 frames
        // before the search.
        if (Host.viewWithText(list, network) == null) {
            list.setSelection(list.getCount() - 1); // scrolled down to it
            host.frames(100);
        }
        View row = Host.viewWithText(list, network);
        while (row.findViewById(R.id.sw) == null) row = (View) row.getParent();
        View sw = row.findViewById(R.id.sw);
        // A touch-down at the switch's origin comes before the click, as a finger would press.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        sw.performClick();
        host.settle();
    }

    /** The network's sign-in page redirects back to the app: the web view asks its client, then loads the URL. */
    private static void redirect(Activity page, String url) {
        WebView webView = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A false answer lets the page load, so the client gets the start and finish calls a
        // WebView would make.
        if (!client.shouldOverrideUrlLoading(webView, url)) {
            client.onPageStarted(webView, url, null);
            client.onPageFinished(webView, url);
        }
    }
}
