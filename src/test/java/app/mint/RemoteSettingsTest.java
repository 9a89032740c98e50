/*
 * Checks when remote settings are fetched. The stored settings and a ping from an hour ago are
 * seeded, so the first start must fetch. The server's log and event levels must then be applied
 * and stored, and the ping must carry the old hash. A second fetch right after falls within the
 * session time and must send no new ping.
 */
package app.mint;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.CrashCollector;

public class RemoteSettingsTest extends StandInTest {
    @Test
    public void fetchedAtStartUnlessPingedWithinTheSessionTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier run got settings and pinged an hour ago
        app.getSharedPreferences("REMOTESETTINGSSETTINGS", 0).edit().putString("hashCode", "earlier").commit();
        // 3600000 ms puts the last ping one hour back.
        app.getSharedPreferences("Mint", 0).edit().putLong("LASTPINGTIME", System.currentTimeMillis() - 3600000).commit();
        CrashCollector collector = server.crashes();
        // These levels are what the server hands out as remote settings.
        collector.logLevel = 50;
        collector.eventLevel = 60;

        // The first launch fetches and replaces the stored hash, so the wait ends when "earlier"
        // is gone.
        Host.launch().waitFor("the settings", () -> !"earlier".equals(AgentConfig.remoteSettings.hashCode));
        assertEquals(50, AgentConfig.remoteSettings.logLevel.intValue());
        assertEquals(60, AgentConfig.remoteSettings.eventLevel.intValue());
        // The level is also stored in preferences for later starts.
        assertEquals(50, app.getSharedPreferences("REMOTESETTINGSSETTINGS", 0).getInt("logLevel", 0));
        // The ping carries the hash of the settings the app held before.
        assertEquals("earlier", collector.reports("ping").get(0).json.getString("hash"));

        // the next start comes within the session time: no ping
        MintSdk.fetchRemoteSettings(new SettingsRequest((byte) 2, null, null, null, null, null), app);
        // An empty task waited on the SDK's executor lets the fetch's queued work run before
        // counting.
        MintSdk.executor.executor.submit(() -> { }).get();
        // There is still one ping, because the first launch's ping is now recent.
        assertEquals(1, collector.reports("ping").size());
    }
}
