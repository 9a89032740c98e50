/*
 * Opens the profile editor from the drawer header's background view and checks that it runs in a
 * separate activity, with the tabs hidden and no drawer indicator. Back then has to finish that
 * activity and leave the original main screen on top, showing its tabs again.
 */
package app.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.NoTabsFragmentActivity;
import com.calmetra.activities.TopiFragmentActivity;

import app.ui.screens.ProfileEditFragment;

import org.junit.Test;

/** The drawer's profile header opens the profile editor on its own, without tabs; back closes it. */
public class StandaloneTest extends StandInTest {
    @Test
    public void profileEditorOpensOnItsOwnAndCloses() {
        server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.signIn("ada@example.org", "secret1");
        TopiFragmentActivity main = (TopiFragmentActivity) host.top();
        MainSteps.openDrawer(host, main);
        main.navigationView.getHeaderView(0).findViewById(R.id.profile_background).performClick();

        // The editor is a different activity from main, so it is awaited as its own screen after
        // the pending work settles.
        NoTabsFragmentActivity editor = host.settle().waitForScreen(NoTabsFragmentActivity.class);
        assertTrue(editor.currentFragment() instanceof ProfileEditFragment);
        assertFalse(editor.tabsFragment.getView().isShown());
        assertFalse(editor.drawerToggle.isDrawerIndicatorEnabled());

        editor.onBackPressed();
        host.settle();
        assertTrue(editor.isFinishing());
        assertSame(main, host.top());
        assertTrue(main.tabsFragment.getView().isShown());
    }
}
