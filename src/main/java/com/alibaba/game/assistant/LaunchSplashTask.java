/*
 * When run, asks Navigator to switch to the "splash" target, passing the launching intent's extras
 * along.
 */
package com.alibaba.game.assistant;

import cn.brivovia.library.navigator.Navigator;

class LaunchSplashTask implements Runnable {
	final LaunchActivity activity;
	LaunchSplashTask(LaunchActivity instance) {
		activity = instance;
	}

	@Override
	public void run() {
		Navigator.getInstance().toggle("splash", activity.getIntent().getExtras());
	}
	
}
