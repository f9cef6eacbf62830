/*
 * Default monitor for CallableWrapper; it accepts slow-call reports and ignores them.
 */
package cn.melbenex.library.thread.task;

import cn.melbenex.library.thread.monitor.INGCallableMonitor;

final class NoOpCallableMonitor implements INGCallableMonitor {
    @Override
    public void onCall(String name, long time) {

    }
}
