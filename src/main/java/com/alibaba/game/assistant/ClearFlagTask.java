/*
 * Runnable that sets MainActivity.pendingFlag back to false when run.
 */
package com.alibaba.game.assistant;

class ClearFlagTask implements Runnable {
	final MainActivity activity;
	ClearFlagTask(MainActivity instance) {
		activity = instance;
	}
	@Override
	public void run() {
		activity.pendingFlag = false;
	}
}
