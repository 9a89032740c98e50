package app.mint;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Queues an error report for an uncaught exception, then hands the exception on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final byte ERROR = 1;

    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            // the report goes to the queue file now; it is sent on a later run
            new ErrorReport(ERROR, writer.toString(), ERROR, null).send();
        } catch (Throwable t) {
            Logger.error("Could not save the crash report: " + t);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
