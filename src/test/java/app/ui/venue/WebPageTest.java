/*
 * Checks both ways an event menu item with id "web" opens its URL: with "webView" true the page
 * loads inside the app, and without it the URL goes to an outside browser. Ada joins an event
 * whose menu holds one item of each kind. She opens the first through VenueSteps.open, and the
 * WebView's last loaded URL is checked. She then goes back, taps the second item and the test
 * reads the intent the host recorded as leaving the app.
 */
package app.ui.venue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import app.ui.screens.WebViewFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.User;

public class WebPageTest extends StandInTest {
    @Test
    public void webPageInTheAppAndInTheBrowser() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        // The menu is built here rather than with VenueSteps.seed, because seed only writes "id"
        // and "tileId", while these items also need "title", "url" and "webView". "Tickets" has no
        // "webView" key at all.
        server.events().join(ada, server.events().add("EXPO", "Harbour Expo").setting("menuItems", new JSONArray()
                .put(new JSONObject().put("id", "web").put("title", "Floor guide").put("url", "https://expo.example/guide").put("webView", true))
                .put(new JSONObject().put("id", "web").put("title", "Tickets").put("url", "https://expo.example/tickets"))), false);
        TopiFragmentActivity main = VenueSteps.open("ada@example.org", "Floor guide");
        Host host = VenueSteps.host;
        host.waitFor("the page in the app", () -> main.currentFragment() instanceof WebViewFragment);
        // Looked up only after the wait, so that R.id.webview is searched in the WebViewFragment's
        // view and not in the menu's.
        WebView page = main.currentFragment().getView().findViewById(R.id.webview);
        assertEquals("https://expo.example/guide", shadowOf(page).getLastLoadedUrl());

        main.onBackPressed();
        // Back returns to the menu; the wait for the "Tickets" text keeps the tap below from
        // searching a list that is not shown yet.
        host.waitFor("the menu", () -> host.texts().contains("Tickets"));
        VenueSteps.host.tapRow((ListView) main.currentFragment().getView().findViewById(R.id.listview), "Tickets");
        host.waitFor("the browser", () -> !host.outside.isEmpty());
        // The newest recorded outside intent is the one the tap produced, so the last element is
        // taken rather than the first.
        Intent browser = host.outside.get(host.outside.size() - 1);
        assertEquals("https://expo.example/tickets", browser.getDataString());
    }
}
