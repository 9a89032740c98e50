package app.ui.venue;

import android.widget.ListView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import server.Event;
import server.StandInServer;
import server.User;

/** Steps the venue tests share: an event with these menu items, its menu, list rows. */
final class VenueSteps {
    private VenueSteps() {}

    static Host host;

    /** The event EXPO whose menu has these items ("id" or "id:tileId"), joined by the users. */
    static Event seed(StandInServer server, String items, User... users) throws Exception {
        Event expo = server.events().add("EXPO", "Harbour Expo");
        JSONArray menu = new JSONArray();
        for (String item : items.split(",")) {
            String[] parts = item.split(":");
            JSONObject json = new JSONObject().put("id", parts[0]);
            if (parts.length > 1) json.put("tileId", parts[1]);
            menu.put(json);
        }
        expo.setting("menuItems", menu);
        for (User user : users) server.events().join(user, expo, false);
        return expo;
    }

    /** Signs in and opens the event tab's menu item of this title. */
    static TopiFragmentActivity open(String identifier, String title) {
        host = Host.signIn(identifier, "secret1");
        TopiFragmentActivity main = host.waitForScreen(TopiFragmentActivity.class);
        main.tabsFragment.getView().findViewById(R.id.tab_info).performClick();
        host.waitFor("the menu item " + title, () -> host.texts().contains(title));
        host.tapRow((ListView) main.currentFragment().getView().findViewById(R.id.listview), title);
        return main;
    }

    /** Taps the row of this text in the latest dialog's list. */
    static void dialogRow(String text) {
        host.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview), text);
    }
}
