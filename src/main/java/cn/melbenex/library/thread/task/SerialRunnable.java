/*
 * Runs one SerialExecutor entry and then asks that executor to submit the next one.
 */
package cn.melbenex.library.thread.task;

class SerialRunnable implements Runnable {
    final NGAsyncTask.SerialExecutor executor;
    final Runnable runnable;

    SerialRunnable(NGAsyncTask.SerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    public void run() {
        try {
            runnable.run();
        } finally {
            // In finally so a runnable that throws does not stall the entries queued behind it.
            executor.scheduleNext();
        }
    }

    @Override
    public String toString() {
        // Delegates so rejection reports list the wrapped task's name.
        return runnable.toString();
    }
}
