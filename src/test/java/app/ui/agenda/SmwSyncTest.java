/*
 * Links an outside network account from the agenda's sync action, then syncs favourites from it.
 * The first sync goes through a confirm dialog to the networks list, where the switch on the
 * matching row opens a connect screen for the credentials. Once the link is stored both in the
 * local profile and on the server, a second sync from the agenda stars the two sessions that the
 * server holds for that network account and shows a done toast.
 */
package app.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import app.beacon.ProfileRegistry;
import app.ui.screens.AgendaFragment;
import app.ui.screens.SocialNetworksFragment;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.SMWConnectActivity;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Event;
import server.User;

public class SmwSyncTest extends StandInTest {
    /** The event offers SMW: Ada links her SMW account from the agenda's sync, then syncs her favourites. */
    @Test
    public void linkThenSyncFavourites() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        Event expo = AgendaSteps.seed(server);
        // Both values are set before the agenda opens, so the screens below are built with them.
        expo.flags = 0x100;
        expo.caps = 0x200;
        // The server's network account carries the compilers and closing sessions, which the sync
        // is expected to star for this user.
        server.agenda().smwAccount("ada.smw", "week2031", AgendaSteps.compilers, AgendaSteps.closing);
        server.events().join(ada, expo, false);
        TopiFragmentActivity main = AgendaSteps.openAgenda("ada@example.org");
        Host host = AgendaSteps.current;

        shadowOf(host.top()).clickMenuItem(R.id.action_sync);
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        host.waitFor("the networks", () -> main.currentFragment() instanceof SocialNetworksFragment);
        ListView networks = main.currentFragment().getView().findViewById(R.id.listview);
        View sw = networks.getAdapter().getView(Host.row(networks, "Social Media Week"), null, networks).findViewById(R.id.sw);
        long t = SystemClock.uptimeMillis();
        // The switch gets a down event at its corner and then a click, in the order a finger would
        // send them.
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sw.performClick();
        SMWConnectActivity smw = host.settle().waitForScreen(SMWConnectActivity.class);
        ((EditText) smw.findViewById(R.id.identifier)).setText("ada.smw");
        EditText password = smw.findViewById(R.id.password);
        password.setText("week2031");
        // The done action on the password field submits the credentials.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Linked means both sides agree: the local profile carries that flag, and the server maps
        // the network account name back to this user.
        host.waitFor("linked", () -> ProfileRegistry.selfProfile.hasFlag(2048) && server.networkAccount("SM", "ada.smw") == ada);

        host.top().onBackPressed();
        host.waitFor("the agenda", () -> main.currentFragment() instanceof AgendaFragment);
        shadowOf(host.top()).clickMenuItem(R.id.action_sync);
        host.waitFor("synced", () -> main.getString(R.string.NOTIF_SMW_SYNC_DONE).equals(ShadowToast.getTextOfLatestToast()));
        // Both sessions from the network account must now be starred for this user.
        assertTrue(AgendaSteps.compilers.stars.contains(ada.id) && AgendaSteps.closing.stars.contains(ada.id));
        // The agenda row for one synced session is built from the adapter to check that its star
        // marker shows.
        View row = AgendaSteps.pageList(main).getAdapter().getView(Host.row(AgendaSteps.pageList(main), "Compilers"), null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.starred).getVisibility());
    }
}
