/*
 * Runs a PriorityRunnable and reports it through RunnableWrapper when it exceeds the slow-run
 * threshold; a run that throws skips the report.
 */
package cn.brivovia.library.thread.task;

public class TimedRunnable extends RunnableWrapper {

    public TimedRunnable(PriorityRunnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        if (null != runnable) {
            runnable.run();
        }
        reportIfSlow(startTime);
    }
}
