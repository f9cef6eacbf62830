package com.alibaba.game.assistant;

import cn.brivovia.library.ipc.IConnectListener;

class IpcConnectListener implements IConnectListener {
	final IpcConnectTask task;
	IpcConnectListener(IpcConnectTask task0) {
		this.task = task0;
	}

	@Override
	public void onConnected() {
		MainActivity.ipcNotifier.onConnected("");
	}
}
