/*
 * Runs through the four bottom tabs using three parallel arrays that pair each tab id with its
 * title and fragment class. For each tab it checks the toolbar title, the fragment, the selected
 * tab and a back stack of one entry. Ada joins no event here, so the Event tab must show no exit
 * row, and networking ends on its plain empty text.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import app.ui.screens.ChatsFragment;
import app.ui.screens.EventMenuFragment;
import app.ui.screens.NetworkingFragment;
import app.ui.screens.WallFragment2;

import org.junit.Test;

/** Each bottom tab opens its root screen. */
public class TabsTest extends StandInTest {
    @Test
    public void eachTabOpensItsRootScreen() {
        server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        // Networking is the screen shown right after sign-in. It is also last in the arrays, so
        // the loop ends back on it for the final empty-text check.
        assertTrue(main.currentFragment() instanceof NetworkingFragment);

        int[] tabs = {R.id.tab_info, R.id.tab_feed, R.id.tab_chats, R.id.tab_networking};
        int[] titles = {R.string.TITLE_EVENT, R.string.TITLE_WALL, R.string.TITLE_MESSAGES, R.string.TITLE_NETWORKING};
        Class<?>[] screens = {EventMenuFragment.class, WallFragment2.class, ChatsFragment.class, NetworkingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            MainSteps.tab(host, main, tabs[i]);
            assertEquals(main.getString(titles[i]), MainSteps.title(main));
            assertEquals(screens[i], main.currentFragment().getClass());
            assertEquals(tabs[i], main.tabsFragment.navigationView.getSelectedItemId());
            assertEquals(1, main.fragmentManager.getBackStackEntryCount());
            if (i == 0) assertFalse("no event, no event rows", host.texts().contains(main.getString(R.string.ACTION_EXIT)));
        }
        assertTrue(host.texts().contains(main.getString(R.string.EMPTY_NETWORKING)));
    }
}
