/*
 * Default monitor held by RunnableWrapper; every run report it receives is ignored.
 */
package cn.melbenex.library.thread.task;

import cn.melbenex.library.thread.monitor.INGRunnableMonitor;

final class NoOpRunnableMonitor implements INGRunnableMonitor {
    @Override
    public void onRun(String name, String threadType, long time) {

    }
}
