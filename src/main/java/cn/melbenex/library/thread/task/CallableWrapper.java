/*
 * Wraps a NamedCallable, times each call, and reports the name and elapsed milliseconds to a
 * monitor when the call takes longer than SLOW_THRESHOLD.
 */
package cn.melbenex.library.thread.task;

import cn.melbenex.library.thread.monitor.INGCallableMonitor;

import java.util.concurrent.Callable;

public class CallableWrapper<V> implements Callable<V> {

    private static final String TAG = "NGCallableWrapper";
    /**
     * Compared with a strict greater-than: a 200 ms call is not reported, a 201 ms call is.
     */
    public static int SLOW_THRESHOLD = 200;
    /**
     * Starts as a monitor that ignores every report.
     */
    private static INGCallableMonitor MONITOR = new NoOpCallableMonitor();

    private NamedCallable<V> callable;

    public CallableWrapper(NamedCallable<V> callable) {
        this.callable = callable;
    }

    @Override
    public V call() throws Exception {

        long start = System.currentTimeMillis();

        V result = null;
        if (callable != null) {
            // An exception from the callable propagates at once, so no timing is reported for that
            // call.
            result =  callable.call();
        }

        long time = System.currentTimeMillis() - start;
        if (time > SLOW_THRESHOLD) {
            MONITOR.onCall(callable.getName(), time);
        }
        return result;
    }
}
