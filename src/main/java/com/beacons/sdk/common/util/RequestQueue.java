package com.beacons.sdk.common.util;

import java.util.LinkedList;

/**
 * Runs requests one at a time, in the order they were enqueued. The next request starts when the
 * previous one has answered, with a response or an error.
 */
public class RequestQueue<Q, R> {

  public interface RequestExecutor<Q, R> {
    void execute(Q request, ResponseCallback<R> callback);
  }

  public interface ResponseCallback<R> {
    void onResponse(R response);

    void onError();
  }

  public final RequestExecutor<Q, R> executor;

  public final LinkedList<Object[]> pending = new LinkedList<>();

  public boolean busy;

  public RequestQueue(RequestExecutor<Q, R> executor) {
    this.executor = executor;
  }

  public void enqueue(Q request, ResponseCallback<R> callback) {
    synchronized (this) {
      pending.add(new Object[] {request, callback});
      if (busy) {
        return;
      }
      busy = true;
    }
    executeNext();
  }

  @SuppressWarnings("unchecked")
  public final void executeNext() {
    final Object[] next;
    synchronized (this) {
      next = pending.poll();
      if (next == null) {
        busy = false;
        return;
      }
    }
    final ResponseCallback<R> callback = (ResponseCallback<R>) next[1];
    executor.execute((Q) next[0], new ResponseCallback<R>() {
      @Override public void onResponse(R response) {
        callback.onResponse(response);
        executeNext();
      }

      @Override public void onError() {
        callback.onError();
        executeNext();
      }
    });
  }
}
