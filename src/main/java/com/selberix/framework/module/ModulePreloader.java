/*
 * Background thread that sends queued messages to the Environment in order, sleeping interval ms
 * after each poll. A message is sent only when ModuleManager reports no entry loading and CPU
 * usage is at or under the threshold; otherwise it stays at the head of the queue for the next
 * poll. The thread ends once the queue is empty.
 */
package com.selberix.framework.module;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.tools.CpuUsageMonitor;
import com.selberix.framework.tools.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 模块预加载程序
 */
public class ModulePreloader extends Thread {

	private static final String TAG = "ModulePreloader";

	private static final long MIN_INTERVAL = 500L;

	private static final float MIN_CPU_THRESHOLD = 0.4F;

	private Environment environment;

	private ModuleManager moduleManager;

	private long interval;

	private float cpuBusyThreshold;

	private LinkedList<String> pendingMessages = new LinkedList<String>();

	/**
	 *
	 * @param environment 消息环境
	 * @param moduleManager 模块管理器
	 * @param messages 预加载消息，非 null
	 * @param interval 预加载间隔，MIN_INTERVAL 兜底
	 * @param cpuBusyThreshold 预加载cpu门限，MIN_CPU_THRESHOLD 兜底
	 */
	public ModulePreloader(
		Environment environment,
		ModuleManager moduleManager,
		List<String> messages,
		long interval,
		float cpuBusyThreshold
	) {
		Logger.info(TAG,
			String.format("ModulePreloader init, msg length=%d, interval=%d, cpuBusyThreshold=%f",
				messages.size(), interval, cpuBusyThreshold)
		);
		this.environment = environment;
		this.moduleManager = moduleManager;
		this.pendingMessages.addAll(messages);
		// Both values have a floor: an interval of 200 becomes 500 ms and a threshold of 0.3
		// becomes 0.4, so sending is never held to a stricter CPU limit than 0.4.
		this.interval = Math.max(interval, MIN_INTERVAL);
		this.cpuBusyThreshold = Math.max(cpuBusyThreshold, MIN_CPU_THRESHOLD);
	}

	@Override
	public void run() {
		while (pendingMessages.size() > 0) {
			if (!moduleManager.isLoading()) {
				// check cpu busy
				float cpuBusy = CpuUsageMonitor.getCpuUsageRatio();
				if (cpuBusy <= cpuBusyThreshold) {
					// 触发预加载
					String msg = pendingMessages.getFirst();
					environment.sendMessage(msg);
					pendingMessages.removeFirst();
				}
			}
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
