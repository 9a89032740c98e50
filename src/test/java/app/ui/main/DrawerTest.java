/*
 * Walks the five plain drawer items in order using two parallel arrays that pair each title with
 * the fragment class it must show. Each pass opens the drawer from the toolbar, taps the item, and
 * checks four things: the drawer closed, the toolbar title, the fragment class, and a back stack
 * of exactly one entry. It then checks that the master system item is hidden. Last, Invite friends
 * must send a share intent whose text is the general invitation.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.core.view.GravityCompat;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import app.ui.screens.ContactsFragment;
import app.ui.screens.EventsFragment;
import app.ui.screens.HelpFragment;
import app.ui.screens.SettingsFragment2;
import app.ui.screens.WallFragment;

import org.junit.Test;

/** Each drawer item opens its screen as the root of the tabs; Invite friends shares the invitation. */
public class DrawerTest extends StandInTest {
    @Test
    public void eachItemOpensItsScreen() {
        server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();

        int[] items = {R.string.TITLE_NETWORK_NEWS, R.string.TITLE_FAVS, R.string.TITLE_PAST_EVENTS, R.string.TITLE_SETTINGS, R.string.TITLE_HELP_FEEDBACK};
        Class<?>[] screens = {WallFragment.class, ContactsFragment.class, EventsFragment.class, SettingsFragment2.class, HelpFragment.class};
        for (int i = 0; i < items.length; i++) {
            MainSteps.openDrawer(host, main);
            assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
            host.tap(main.getString(items[i])).frames(500);
            assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
            assertEquals(main.getString(items[i]), MainSteps.title(main));
            assertEquals(screens[i], main.currentFragment().getClass());
            // Exactly one back stack entry after each item shows that every screen replaces the
            // root rather than stacking on the previous one.
            assertEquals(1, main.fragmentManager.getBackStackEntryCount());
        }
        // the master system needs the profile's flag, which Ada's profile has not
        MainSteps.openDrawer(host, main);
        assertFalse(host.texts().contains(main.getString(R.string.TITLE_MASTER_SYSTEM)));

        host.tap(main.getString(R.string.TITLE_INVITE_FRIENDS)).frames(500);
        // The share intent sits under EXTRA_INTENT inside the last intent the host recorded
        // leaving the app.
        Intent share = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.TEXT_TELL_FRIENDS), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
