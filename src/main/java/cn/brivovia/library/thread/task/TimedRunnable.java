package cn.brivovia.library.thread.task;

public class TimedRunnable extends RunnableWrapper {

    public TimedRunnable(PriorityRunnable p) {
        super(p);
    }

    @Override
    public void run() {
        // Times a single run; unlike PriorityTask it does not touch the dispatcher's running
        // count.
        long s = System.currentTimeMillis();
        if (null != runnable) {
            runnable.run();
        }
        reportIfSlow(s);
    }
}
