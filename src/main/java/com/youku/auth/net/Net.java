/*
 * Binds one callback and one priority to a NetWorker made in the constructor. execute goes
 * straight to that worker. NetEngine reports back through the package-private onResponse and
 * onError, which drop answers for cancelled tasks.
 */
package com.youku.auth.net;

import java.util.List;
import java.util.Map;

/**
 * A channel for requests that share one callback. Its worker runs one task at a time; the answer
 * of a task that was cancelled is dropped.
 */
public class Net {
    public static final int PRIORITY_NORMAL = 0;

    private final NetRequest.IRequestCallback callback;
    /**
     * Only read back by getPriority; NetManager.enqueue orders waiting tasks by a value of this
     * kind, higher first.
     */
    private final int priority;
    private final NetWorker worker;

    public Net(NetRequest.IRequestCallback callback, int priority) {
        this.callback = callback;
        this.priority = priority;
        this.worker = new NetWorker(this);
    }

    public int getPriority() {
        return priority;
    }

    public boolean execute(NetTask task) {
        return worker.start(task);
    }

    public void cancel(NetTask task) {
        worker.stop();
    }

    /**
     * Called by NetEngine on its network thread, so the callback runs on that thread and never for
     * a task that reports itself cancelled.
     */
    void onResponse(NetTask task, Map<String, List<String>> headerFields, byte[] content) {
        if (!task.isCancelled()) {
            callback.onResponse(headerFields, content);
        }
    }

    void onError(NetTask task, int errorCode) {
        if (!task.isCancelled()) {
            callback.onError(errorCode);
        }
    }

    public enum HttpMethod {
        METHOD_GET, METHOD_POST
    }
}
