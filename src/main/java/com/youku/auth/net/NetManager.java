/*
 * A process-wide singleton. init stores the context and registers a NetReceiver. obtainEngine
 * lends at most MAX_ENGINES engines by counting busyEngines, and callers that get null park their
 * task with enqueue. Each engine calls releaseEngine when its task ends, which lowers the count
 * and restarts the best waiting task through that task's own worker. Counter and queue are only
 * touched in synchronized methods.
 */
package com.youku.auth.net;

import android.content.Context;

import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the app context and the network state, and lends out a few engines. A task that finds
 * every engine busy waits, ordered by its Net's priority, until one is released.
 */
public class NetManager {
    private static final int MAX_ENGINES = 2;

    private static NetManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final PriorityQueue<PendingTask> pending = new PriorityQueue<PendingTask>();
    private Context context;
    private NetReceiver receiver;
    private int busyEngines;
    /**
     * Grows with every enqueue so tasks of equal priority keep their arrival order.
     */
    private long sequence;

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * Starts tracking the network state with the app context.
     */
    public void init(Context context) {
        this.context = context;
        receiver = new NetReceiver();
        receiver.register();
    }

    public Context getContext() {
        return context;
    }

    NetReceiver getReceiver() {
        return receiver;
    }

    /**
     * Null when every engine is busy.
     */
    public synchronized NetEngine obtainEngine() {
        // E.g. with two engines out, a third call gets null until releaseEngine runs.
        if (busyEngines >= MAX_ENGINES) {
            return null;
        }
        busyEngines++;
        return new NetEngine();
    }

    public synchronized void enqueue(NetTask task, int priority) {
        pending.add(new PendingTask(task, priority, sequence++));
    }

    void runOnNetThread(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Gives the engine back and starts the first waiting task on its worker. A task cancelled
     * while it waited has no worker any more and is dropped.
     */
    synchronized void releaseEngine() {
        busyEngines--;
        PendingTask next = pending.poll();
        // Cancelled entries are thrown away here, so one release starts at most one live task.
        while (next != null && next.task.isCancelled()) {
            next = pending.poll();
        }
        if (next != null) {
            next.task.getWorker().start(next.task);
        }
    }

    private static class PendingTask implements Comparable<PendingTask> {
        final NetTask task;
        final int priority;
        final long sequence;

        PendingTask(NetTask task, int priority, long sequence) {
            this.task = task;
            this.priority = priority;
            this.sequence = sequence;
        }

        // higher priority first, then in the order they came
        @Override
        public int compareTo(PendingTask other) {
            if (priority != other.priority) {
                // E.g. this 0 and other 5 gives 5, so the priority-5 task sorts first.
                return other.priority - priority;
            }
            // Sequences are unique, so 0 is never returned and no two entries tie.
            return sequence < other.sequence ? -1 : 1;
        }
    }
}
