/*
 * Callback with a callable's name and the time it spent.
 */
package cn.melbenex.library.thread.monitor;

public interface INGCallableMonitor {
    void onCall(String callable, long spent);
}
