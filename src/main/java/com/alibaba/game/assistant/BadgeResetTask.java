/*
 * Clears the launcher icon badge through ShortcutBadger and resets the stored desktop_notif_count
 * to 0. It runs as a PriorityRunnable on the queue given at construction.
 */
package com.alibaba.game.assistant;

import cn.brivovia.library.storage.sp.PrefsManager;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

import me.leolin.shortcutbadger.ShortcutBadger;

class BadgeResetTask extends PriorityRunnable {
	final MainActivity activity;

	BadgeResetTask(MainActivity activity, NGRunnableEnum queue) {
		super(queue);
		this.activity = activity;
	}

	@Override
	public void run() {
		ShortcutBadger.removeCount(activity.getApplicationContext());
		PrefsManager.getInstance().put("desktop_notif_count", 0);
	}
}
