/*
 * Named PriorityRunnable that QuitHelper posts to the main thread; running it calls
 * QuitHelper.doQuit.
 */
package com.alibaba.game.assistant;

import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

final class QuitHelperTask extends PriorityRunnable {
	QuitHelperTask(String name, NGRunnableEnum queue) {
		super(name, queue);
	}

	@Override
	public void run() {
		QuitHelper.doQuit();
	}
}
