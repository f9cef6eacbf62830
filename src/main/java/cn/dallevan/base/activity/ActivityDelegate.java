/*
 * Callback set that the forwarder hands to GameLifeCycle, which filters it down to the game
 * activity's class.
 */
package cn.dallevan.base.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks, without a tie to the platform interface, so code can be written
 * for platforms that lack it. ActivityLifecycleForwarder feeds it.
 */
public interface ActivityDelegate {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    /**
     * The Bundle the activity will save; GameLifeCycle passes it on to the adapter unchanged.
     */
    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
