/*
 * Opens the master system from the drawer of an account with state flags 4. Its switches reflect
 * the server's "ms" config, which starts as "{}", so JFK shows off. Flipping it must save a config
 * holding just JFK set to true.
 */
package app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;

import server.User;

/** A staff account's drawer has the master system, whose switches show and save the server's settings. */
public class MasterSystemTest extends StandInTest {
    @Test
    public void toggleSources() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        ada.stateFlags = 4;
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        Profiles.drawer(host, main, main.getString(R.string.TITLE_MASTER_SYSTEM));
        host.waitFor("the settings", () -> Host.viewWithText(main.findViewById(R.id.layout), "JFK") != null);
        assertFalse(row(main, "JFK").isChecked());

        row(main, "JFK").performClick();
        // The config stays "{}" until the app saves, so any change ends the wait.
        host.waitFor("the saved settings", () -> !server.profiles().config(ada, "ms").equals("{}"));
        assertTrue(new JSONObject(server.profiles().config(ada, "ms")).getBoolean("JFK"));
        // One key means only the flipped switch was saved.
        assertEquals(1, new JSONObject(server.profiles().config(ada, "ms")).length());
    }

    /**
     * Climbs from the row's title view through its parents until one holds the sw switch, and
     * returns that switch.
     */
    private static Switch row(TopiFragmentActivity main, String title) {
        View row = Host.viewWithText(main.findViewById(R.id.layout), title);
        while (row.findViewById(R.id.sw) == null) row = (View) row.getParent();
        return row.findViewById(R.id.sw);
    }
}
