package app.mint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues events, one line each, in a file under AgentConfig.filesDir, so a crash report written
 * just before the process dies is sent on a later run. Events queued before filesDir is known
 * wait in memory.
 */
public class EventSender {

    public static final String QUEUE_FILE = "mint.events";

    public static final List<String> pending = new ArrayList<String>();

    public static File queueFile() {
        return AgentConfig.filesDir == null ? null : new File(AgentConfig.filesDir, QUEUE_FILE);
    }

    public static synchronized void send(String msg) {
        // one event per line, so a line break inside one would split it
        String line = msg.replace('\n', ' ');
        File file = queueFile();
        if (file == null) {
            pending.add(line);
            return;
        }
        try {
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(line);
                writer.write('\n');
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Logger.error("Could not queue event: " + e.getMessage());
            pending.add(line);
        }
    }

    /**
     * The sending runs on the background executor, so this may be called from any thread.
     */
    public static void flush() {
        AppContext.backgroundExecutor.executor.submit(new ReportTask());
    }

    /**
     * Sends up to maxEventsPerBatch events, oldest first, and keeps the rest, or all of them when
     * the server does not accept the batch.
     */
    public static synchronized void flushNow() {
        List<String> events = new ArrayList<String>(pending);
        File file = queueFile();
        try {
            if (file != null && file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.length() > 0) {
                        events.add(line);
                    }
                }
                reader.close();
            }
        } catch (IOException e) {
            Logger.error("Could not read queued events: " + e.getMessage());
            return;
        }
        if (events.isEmpty()) {
            return;
        }

        int count = Math.min(events.size(), AgentConfig.maxEventsPerBatch);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < count; i++) {
            body.append(events.get(i)).append('\n');
        }
        SendResponse result = HttpSender.send(body.toString(), true);
        if (!result.sendSuccessfully) {
            Logger.warn("Could not send events: " + result);
            return;
        }
        AgentConfig.lastSendTime = System.currentTimeMillis();

        List<String> rest = events.subList(count, events.size());
        pending.clear();
        if (file == null) {
            pending.addAll(rest);
            return;
        }
        try {
            FileWriter writer = new FileWriter(file, false);
            try {
                for (String line : rest) {
                    writer.write(line);
                    writer.write('\n');
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Logger.error("Could not rewrite queued events: " + e.getMessage());
            file.delete();
            pending.addAll(rest);
        }
    }
}
