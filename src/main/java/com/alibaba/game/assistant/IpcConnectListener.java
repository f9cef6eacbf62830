/*
 * When IpcManager reports a connection, notifies MainActivity's static ipcNotifier.
 */
package com.alibaba.game.assistant;

import cn.brivovia.library.ipc.IConnectListener;

class IpcConnectListener implements IConnectListener {
	final IpcConnectTask task;
	IpcConnectListener(IpcConnectTask task) {
		this.task = task;
	}

	@Override
	public void onConnected() {
		MainActivity.ipcNotifier.onConnected("");
	}
}
