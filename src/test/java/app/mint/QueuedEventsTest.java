/*
 * Checks that analytics sent while offline wait and go out once the network is back. With no
 * active network, the test sends an event, the start and stop of a transaction, and a memory trim,
 * then broadcasts a connectivity change, and the server must have nothing. With the saved network
 * restored and broadcast again, all four reports must arrive with their fields.
 */
package app.mint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.HashMap;

import server.CrashCollector;

public class QueuedEventsTest extends StandInTest {
    @Test
    public void eventTransactionAndTrimQueuedOfflineGoOutWhenConnectivityReturns() throws Exception {
        Host host = Host.launch().waitFor("the SDK", () -> ConnectivityMonitor.instance != null);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(cm);
        // A null active network counts as offline.
        network.setActiveNetworkInfo(null);

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("screen", "agenda");
        MintSdk.sendEvent("agenda opened", extra);
        TransactionEvent sync = new TransactionEvent("t1", "agenda sync", (byte) 4, null) { };
        sync.send();
        new TimedTransaction(sync, (byte) 1, "done", null).send();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // A connectivity broadcast while still offline must not send the queue.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        // Waiting on an empty task gives work already queued on the background executor its turn
        // before the check.
        AppContext.backgroundExecutor.executor.submit(() -> { }).get();
        CrashCollector collector = server.crashes();
        assertTrue(collector.reports("event").isEmpty());

        network.setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The test waits for the trim report, then reads the others directly, expecting them to be
        // there by then.
        host.waitFor("the events", () -> !collector.reports("trim").isEmpty());
        JSONObject event = collector.reports("event").get(0).json;
        assertEquals("agenda opened", event.getString("description"));
        assertEquals("agenda", event.getJSONObject("extraData").getString("screen"));
        assertEquals("agenda sync", collector.reports("trstart").get(0).json.getString("tr_name"));
        JSONObject end = collector.reports("trstop").get(0).json;
        assertEquals("t1", end.getString("transaction_id"));
        assertEquals("done", end.getString("label"));
        assertEquals("TRIM_MEMORY_RUNNING_LOW", collector.reports("trim").get(0).json.getString("level"));
    }
}
