/*
 * Adapts Application.ActivityLifecycleCallbacks to an ActivityDelegate, passing each of the seven
 * callbacks through unchanged. The static bind and unbind methods are looked up by name from
 * ActivityDetector and take Object so that the caller needs no compile-time reference to this API
 * 14 class. The object that bind returns is the one that unbind must receive later.
 */
package cn.dallevan.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Build;
import android.os.Bundle;

import cn.dallevan.base.utils.Check;

/**
 * registerActivityLifecycleCallbacks exists only from API 14.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleForwarder implements ActivityLifecycleCallbacks {

    private ActivityDelegate delegate;

    public ActivityLifecycleForwarder(ActivityDelegate delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {
        this.delegate.onActivityCreated(paramActivity, paramBundle);
    }

    @Override
    public void onActivityStarted(Activity paramActivity) {
        this.delegate.onActivityStarted(paramActivity);
    }

    @Override
    public void onActivityResumed(Activity paramActivity) {
        this.delegate.onActivityResumed(paramActivity);
    }

    @Override
    public void onActivityPaused(Activity paramActivity) {
        this.delegate.onActivityPaused(paramActivity);
    }

    @Override
    public void onActivityStopped(Activity paramActivity) {
        this.delegate.onActivityStopped(paramActivity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {
        this.delegate.onActivitySaveInstanceState(paramActivity, paramBundle);
    }

    @Override
    public void onActivityDestroyed(Activity paramActivity) {
        this.delegate.onActivityDestroyed(paramActivity);
    }

    /**
     * Casts the argument to ActivityDelegate, so any other type throws ClassCastException here,
     * then registers and returns the new forwarder.
     */
    public static ActivityLifecycleForwarder bind(Application app, Object forwarder) {
        Check.debugCheck(forwarder instanceof ActivityDelegate);
        ActivityLifecycleForwarder self = new ActivityLifecycleForwarder((ActivityDelegate) forwarder);
        app.registerActivityLifecycleCallbacks(self);
        return self;
    }

    /**
     * Expects the forwarder that bind returned, not the delegate that was passed to bind.
     */
    public static void unbind(Application app, Object forwarder) {
        Check.debugCheck(forwarder instanceof ActivityLifecycleCallbacks);
        app.unregisterActivityLifecycleCallbacks((ActivityLifecycleCallbacks) forwarder);
    }

}
