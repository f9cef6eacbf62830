/*
 * Runs one queued item for SerialExecutor, then asks it to schedule the next.
 */
package cn.brivovia.library.thread.task;

class SerialRunnable implements Runnable {

    final NGAsyncTask.SerialExecutor serialExecutor;
    final Runnable runnable;

    SerialRunnable(NGAsyncTask.SerialExecutor serialExecutor, Runnable runnable) {
        this.serialExecutor = serialExecutor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            // Placed in finally so that a throwing item does not stall the serial queue.
            serialExecutor.scheduleNext();
        }
    }

    @Override
    public String toString() {
        // Delegates so that RejectedHandler's queue listing shows the wrapped item.
        return runnable.toString();
    }
}
