package app.notify;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import app.net.ConnectionManager;
import app.net.SessionThread;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.User;

public class ReconnectTest extends StandInTest {
    @Test
    public void connectivityRegainedSendsTheQueuedRequest() throws Exception {
        User ada = server.addAccount("ada@example.org", "secret1", "Ada");
        User bob = server.addAccount("bob@example.org", "secret2", "Bob");
        Host host = Host.signIn("ada@example.org", "secret1");
        host.waitFor("the push token", () -> server.pushes().token(ada) != null);
        SessionThread session = ConnectionManager.getInstance().connection.transport.client;
        server.pause();
        host.waitFor("the connection to drop", () -> session.state == ConnectionManager.ConnectionState.DISCONNECTED);

        // a push while the app is open: it asks the server for what is new, which waits
        server.pushes().send(ada, bob, "type", "4", "text", "Bob: hi");
        Pushes.deliver(server, ada, host);
        server.resume();
        int from = server.requests.size();
        long regained = System.currentTimeMillis();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor("the queued request", () -> server.requests.subList(from, server.requests.size()).contains("p"));
        // sent at once, not after the 5 s the connection waits before trying again by itself
        assertTrue(System.currentTimeMillis() - regained < 3000);
    }
}
