package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server tells a client whose version (v=051) is below its recommended one that an upgrade
 * is available (Later closes the prompt for good), below its minimum that it must upgrade: then only
 * Upgrade is offered, and the prompt comes back each time the app does.
 */
public class UpgradeTest extends StandInTest {
    @Test
    public void optionalThenForcedUpgrade() {
        server.addAccount("ada@example.org", "secret1", "Ada");
        server.mainScreen().versions(null, "052");
        Host host = Host.signIn("ada@example.org", "secret1");
        AlertDialog prompt = prompt(host, R.string.NOTIF_UPGRADE_OPTIONAL);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertFalse(prompt.isShowing());
        host.home().reopen();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.mainScreen().versions("052", "052");
        host.quit();
        host = Host.launch();
        host.waitForScreen(TopiFragmentActivity.class);
        prompt = prompt(host, R.string.NOTIF_UPGRADE_REQUIRED);
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.calmetra", host.settle().outside.get(host.outside.size() - 1).getDataString());

        host.home().reopen();
        assertNotSame(prompt, prompt(host, R.string.NOTIF_UPGRADE_REQUIRED));
    }

    /** The upgrade prompt in front of the main screen, with this message. */
    private static AlertDialog prompt(Host host, int message) {
        host.waitFor("the upgrade prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.top().getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }
}
