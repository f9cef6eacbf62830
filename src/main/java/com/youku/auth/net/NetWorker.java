/*
 * Runs one NetTask for a Net. start links the task back to this worker and its Net, then gets an
 * engine from NetManager. If an engine is available, it executes the task; otherwise the task is
 * queued with the Net's priority. stop unlinks and aborts the current task.
 */
package com.youku.auth.net;

import android.util.Log;

public class NetWorker {
    private static final String tag = NetWorker.class.getSimpleName();

    private Net net;
    private NetEngine engine;
    private NetTask task;

    public NetWorker(Net net) {
        this.net = net;
    }

    /**
     * Also binds the engine to this worker's Net, so the engine must not be null.
     */
    public void setEngine(NetEngine engine) {
        this.engine = engine;
        this.engine.setNet(net);
    }

    public void setTask(NetTask task) {
        this.task = task;
    }

    public boolean hasTask() {
        return task != null;
    }

    /**
     * The worker link is cleared before aborting, so the task no longer points back at this
     * worker.
     */
    public void stop() {
        try {
            if (task != null) {
                task.setWorker(null);
                task.abort();
                task = null;
            }
        } catch (Exception e) {
            Log.d(tag, "stop Exception", e);
        }
    }

    /**
     * Returns true once the task is either executing or queued, and false if any step throws. Even
     * on failure, the task stays assigned to this worker.
     */
    public boolean start(NetTask task) {
        boolean result = false;
        try {
            this.task = task;
            this.task.setNet(net);
            this.task.setWorker(this);
            engine = NetManager.getInstance().obtainEngine();
            if (engine != null) {
                engine.setNet(net);
                engine.execute(this.task);
            } else {
                // no engine available, hand the task to the manager
                NetManager.getInstance().enqueue(this.task, net.getPriority());
            }
            result = true;
        } catch (Exception e) {
        }

        return result;
    }
}
