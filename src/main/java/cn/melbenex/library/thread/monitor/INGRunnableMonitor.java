/*
 * Callback with a runnable's category, name and time spent.
 */
package cn.melbenex.library.thread.monitor;

public interface INGRunnableMonitor {
    void onRun(String category, String task, long spent);
}
