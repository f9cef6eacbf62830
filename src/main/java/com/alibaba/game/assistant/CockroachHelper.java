/*
 * Turns on the Cockroach component at most once per process. The static enabled flag turns later
 * calls into no-ops, and init, install, permission enforcement with a logging callback, and start
 * then run in that order. The flag is set before init, so a call that throws is not retried.
 */
package com.alibaba.game.assistant;

import android.content.Context;

import cn.brivovia.library.stat.log.Logger;

import com.pp.assistant.cockroach.CockroachInstaller;
import com.pp.assistant.cockroach.CockroachPermission;

public class CockroachHelper {

	static final Logger log = Logger.getLogger(CockroachHelper.class.getName());
	private static boolean enabled = false;

	public static void enableCockroach(Context context) {
		if (!enabled) {
			log.debug("CockroachHelper enableCockroach start.....");
			enabled = true;
			CockroachInstaller.init(context, null, true);
			CockroachInstaller.install(context);
			CockroachPermission.enforcePermission(context, new CockroachPermissionCallback());
			CockroachPermission.start(context);
		}
	}
}
