/*
 * Each setActivity call swaps in a new static weak reference, so a destroyed activity can still be
 * garbage-collected.
 */
package cn.uc.gamesdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity of the last initSdk call without holding it alive.
 */
public class ActivityHolder {

	private static WeakReference<Activity> sActivity = new WeakReference<Activity>(null);

	public static void setActivity(Activity activity) {
		sActivity = new WeakReference<Activity>(activity);
	}
}
