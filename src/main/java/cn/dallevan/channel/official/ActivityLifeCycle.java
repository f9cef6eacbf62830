/*
 * Forwards every activity lifecycle callback, including new intents, configuration changes, saved
 * state and activity results, unchanged to a wrapped IActivityLifeCycle and adds no behaviour of
 * its own. Each override makes exactly one call on the parent with the same arguments.
 */
package cn.dallevan.channel.official;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.dallevan.base.adapter.IActivityLifeCycle;

public class ActivityLifeCycle implements IActivityLifeCycle {

    /**
     * Receives each forwarded callback. It is never null-checked, so a null parent makes the first
     * forwarded callback throw NullPointerException.
     */
    private IActivityLifeCycle mParent;

    public ActivityLifeCycle(IActivityLifeCycle parent) {
        mParent = parent;
    }

    @Override
    public void onCreate(Activity activity) {
        // Forwarding is synchronous, so the parent sees callbacks in the same order and on the
        // same thread as they arrive here.
        mParent.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mParent.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mParent.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mParent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mParent.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mParent.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mParent.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        mParent.onNewIntent(activity, newIntent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mParent.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        mParent.onSaveInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mParent.onActivityResult(activity, requestCode, resultCode, data);
    }

}
