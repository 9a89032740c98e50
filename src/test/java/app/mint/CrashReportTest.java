/*
 * Checks that an uncaught exception on a worker thread is passed on to the handler that was in
 * place before the SDK started, and is also queued as a crash report. The report goes out only
 * once the user leaves the app. Its class, message, throw site and a 32-character hex hash are
 * checked.
 */
package app.mint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.Host;
import com.calmetra.StandInTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CrashReportTest extends StandInTest {
    @Test
    public void uncaughtExceptionIsReportedAfterTheAppsOwnHandler() throws Exception {
        // the runtime's handler, which would end the process
        List<Throwable> handled = new ArrayList<>();
        // This handler is set before launch, so it is the one the SDK finds when it starts. The
        // exception reaching the list shows that the SDK passes it on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handled.add(e));
        Host host = Host.launch().waitFor("the SDK", () -> AgentConfig.initialized);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("agenda lost");
        });
        worker.start();
        // The thread's uncaught handler runs before the thread ends, so after join the list is
        // filled.
        worker.join();
        assertEquals("agenda lost", handled.get(0).getMessage());

        // the queued report goes out when the user leaves the app
        host.top().onBackPressed();
        host.waitFor("the report", () -> !server.crashes().reports("error").isEmpty());
        JSONObject report = server.crashes().reports("error").get(0).json;
        assertEquals("java.lang.IllegalStateException", report.getString("klass"));
        assertEquals("java.lang.IllegalStateException: agenda lost", report.getString("message"));
        // The throw site is the lambda in this class, so the location starts with this file's
        // name.
        assertTrue(report.getString("where"), report.getString("where").startsWith("CrashReportTest.java:"));
        assertTrue(report.getString("errorHash").matches("[0-9a-f]{32}"));
    }
}
