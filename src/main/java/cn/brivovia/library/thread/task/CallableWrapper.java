/*
 * Runs a NamedCallable, times it, and reports the name and duration to a shared CallableMonitor
 * when the call took longer than slowCallThresholdMs; the result is returned unchanged.
 */
package cn.brivovia.library.thread.task;

import cn.brivovia.library.thread.monitor.INGCallableMonitor;

import java.util.concurrent.Callable;

public class CallableWrapper <V> implements Callable<V> {

    private static final String TAG = "NGCallableWrapper";

    // 调用回调的耗时警戒线
    public static int slowCallThresholdMs = 200;

    private static INGCallableMonitor monitor;

    static {
        monitor = new CallableMonitor();
    }

	private NamedCallable<V> callable;
	
	public CallableWrapper(NamedCallable<V> callable) {
		this.callable = callable;
	}
	
	@Override
	public V call() throws Exception {
		long startTime = System.currentTimeMillis();
		V result = null;
		if (callable != null) {
			result = callable.call();
		}
		long spent = System.currentTimeMillis() - startTime;
		// The test is strictly greater: at the default 200, a 200 ms call is not reported and a
		// 201 ms call is; if call throws, nothing is reported.
		if (spent > slowCallThresholdMs) {
			monitor.onCall(callable.getName(), spent);
		}
		return result;
	}
}
