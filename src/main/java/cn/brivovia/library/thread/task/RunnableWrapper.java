package cn.brivovia.library.thread.task;

import cn.brivovia.library.config.LibraryConfig;
import cn.brivovia.library.thread.monitor.INGRunnableMonitor;

public abstract class RunnableWrapper implements Runnable {

    private static final String WRAPPER_TAG = "NGRunnableWrapper";

    // 任务执行的耗时警戒线
    public static int slowRunThresholdMs = 200;

    protected static INGRunnableMonitor monitor;
    static {
        monitor = new RunnableMonitor();
    }

    protected PriorityRunnable runnable;

    public RunnableWrapper(PriorityRunnable runnable) {
        this.runnable = runnable;
    }

    /**
     * startTime is in milliseconds. The switch is checked first, and the reported figure is
     * measured again, so it can be slightly above the one compared.
     */
    protected void reportIfSlow(long startTime) {
        if (LibraryConfig.getInstance().isThreadStatEnabled()) {
            // Strictly greater than slowRunThresholdMs.
            if (System.currentTimeMillis() - startTime > slowRunThresholdMs) {
                monitor.onRun(runnable.getCategoryLabel(),
                        runnable.getName(),
                        System.currentTimeMillis() - startTime);
            }
        }
    }

    @Override
    public abstract void run();
}
