/*
 * Reports startup statistics. The activation event is uploaded only while the stored
 * pref_key_has_stat_activate flag is unset, and the flag is set right after the upload call, so
 * later runs skip it. Every run then uploads a wa_startup event with pos set to main, records
 * StartupStat and notifies AppStat.
 */
package com.alibaba.game.assistant;

import cn.brivovia.library.stat.AppStat;
import cn.brivovia.library.stat.StartupStat;
import cn.brivovia.library.stat.event.EventUploader;
import cn.brivovia.library.stat.event.StatEvent;
import cn.brivovia.library.storage.sp.PrefsManager;
import cn.brivovia.library.thread.task.NGRunnableEnum;
import cn.brivovia.library.thread.task.PriorityRunnable;

class StartupStatTask extends PriorityRunnable {
	final MainActivity activity;

	StartupStatTask(MainActivity activity, NGRunnableEnum queue) {
		super(queue);
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!PrefsManager.getInstance().get("pref_key_has_stat_activate", false)) {
			EventUploader.upload("forced", StatEvent.create("wa_activate"));
			PrefsManager.getInstance().put("pref_key_has_stat_activate", true);
			AppStat.onActivate(activity);
		}
		StatEvent startupActivity = StatEvent.create("wa_startup");
		startupActivity.put("pos", "main");
		EventUploader.upload("forced", startupActivity);
		StartupStat.record();
		AppStat.onStartup(activity);
	}
}
