/*
 * Both methods have empty bodies, so calling them in any order, or more than once, has no effect.
 */
package cn.uc.gamesdk.task;

import android.app.Activity;

/**
 * Started on the UI thread while init is loading and cancelled when the init result arrives. The
 * shell shows nothing meanwhile, so both steps have no work to do.
 */
public class PreloadTask {

	public void start(Activity activity) {
	}

	public void cancel() {
	}
}
