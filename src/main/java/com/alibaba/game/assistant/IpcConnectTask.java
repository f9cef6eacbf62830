/*
 * Connects the shared IpcManager singleton with the activity's application context, running on the
 * queue and priority given at construction.
 */
package com.alibaba.game.assistant;

import cn.brivovia.library.ipc.IpcManager;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.NGRunnablePriority;
import cn.brivovia.library.thread.task.PriorityRunnable;

class IpcConnectTask extends PriorityRunnable {
	final MainActivity activity;

	IpcConnectTask(MainActivity activity, NGRunnableEnum queue, NGRunnablePriority level) {
		super(queue, level);
		this.activity = activity;
	}

	@Override
	public void run() {
		IpcManager manager = IpcManager.getInstance();
		// The listener is installed before connect, so it is already in place when the connection
		// is reported.
		manager.setConnectListener(new IpcConnectListener(this));
		manager.connect(activity.getApplicationContext());
	}
}
