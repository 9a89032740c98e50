package ranging;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread that SDK components can delegate their tasks to.
 */
public class WorkerThread {

  public final Handler handler;

  public final HandlerThread thread;

  public boolean stopped;

  /**
   * The thread must be started before getLooper, which returns null for an unstarted
   * HandlerThread.
   */
  public WorkerThread(String name, int priority) {
    this.thread = new HandlerThread(name, priority);
    thread.start();
    this.handler = new Handler(thread.getLooper());
    this.stopped = false;
  }

  /**
   * Messages already due still run. Callers check stopped before posting.
   */
  public void quit() {
    thread.quitSafely();
    stopped = true;
  }
}
