/*
 * Runs submitted tasks one at a time, in submission order, on a single pooled thread that
 * PriorityThreadFactory creates at minimum priority.
 */
package app.mint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutor {
    public ExecutorService executor;
    
    public BackgroundExecutor()
    {
        executor = Executors.newFixedThreadPool(1, new PriorityThreadFactory());
    }
    
	public class PriorityThreadFactory implements ThreadFactory
    {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // This work yields to the app's own threads.
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }
}
