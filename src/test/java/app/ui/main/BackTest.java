package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import app.ui.screens.EventMenuFragment;
import app.ui.screens.NotesListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Back leaves a pushed screen for the one under it, with its title; on a tab root it leaves the app, twice when the setting says so. */
public class BackTest extends StandInTest {
    @Test
    public void backPopsThenLeaves() {
        // in an event: the Event tab lists its rows
        server.events().join(server.addAccount("ada@example.org", "secret1", "Ada"), server.events().add("EXPO", "Expo"), false);
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        MainSteps.tab(host, main, R.id.tab_info);
        host.tap(main.getString(R.string.TITLE_NOTES)).frames(500);
        assertTrue(main.currentFragment() instanceof NotesListFragment);
        assertEquals(main.getString(R.string.TITLE_NOTES), MainSteps.title(main));
        assertFalse(main.drawerToggle.isDrawerIndicatorEnabled());

        main.onBackPressed();
        host.settle();
        assertTrue(main.currentFragment() instanceof EventMenuFragment);
        assertEquals("Expo", MainSteps.title(main));
        assertTrue(main.drawerToggle.isDrawerIndicatorEnabled());

        main.onBackPressed();
        assertTrue(main.isFinishing());

        // started again; the setting "press back twice to exit", turned on in Settings
        host = Host.launch();
        main = host.waitForScreen(TopiFragmentActivity.class);
        MainSteps.openDrawer(host, main);
        host.tap(main.getString(R.string.TITLE_SETTINGS)).frames(500);
        ListView settings = main.findViewById(android.R.id.list);
        for (int i = 0; i < settings.getCount(); i++) {
            if (String.valueOf(settings.getItemAtPosition(i)).startsWith(main.getString(R.string.PREF_DOUBLE_BACK))) {
                settings.performItemClick(null, i, i);
            }
        }
        main.onBackPressed();
        host.frames(1100);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.NOTIF_TAP_AGAIN), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
