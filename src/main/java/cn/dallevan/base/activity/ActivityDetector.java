/*
 * Tracks which activity is current and tells registered listeners when it changes, pauses or is
 * destroyed, and when the app moves between foreground and background. On API 14 and above,
 * start() binds an ActivityLifecycleForwarder by class name, and its callbacks feed
 * updateActivity, notifyPaused and notifyDestroy. Below API 14, a Runnable on UIHandler calls
 * findCurrentActivity each second and reconciles the result the same way. A separate
 * ForegroundPoller samples ApplicationUtil.isForegroundRunning each second. currentActivity and
 * lifeCycle are shared by both paths, and isForeground reads lifeCycle together with the poller's
 * flag.
 */
package cn.dallevan.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ApplicationUtil;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.ReflectionUtils;
import cn.dallevan.base.utils.UIHandler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/***
 * Android's activity detector that helps activities watching.
 * <p>
 * On Android 4.0+ it hooks the activity lifecycle callbacks; on older versions
 * it polls the top activity once per second.
 * </p>
 */
public class ActivityDetector {

    /**
     * Delay between runs of the fallback poll task; ForegroundPoller keeps its own equal interval.
     */
    private static final int POLL_INTERVAL_MS =  1000 ;
    
    /**
     * When true, the first added listener starts detection and removing the last one stops it;
     * nothing in this class sets it to false.
     */
    private boolean autoManage =true;

    /**
     * Strong reference to the tracked activity, held until setCurrent(null) or stop() clears it.
     */
    Activity currentActivity;

    /**
     * Last known state: RESUME after setCurrent or updateActivity sees a live activity, DESTROY
     * for null or finishing, PAUSE after notifyPaused. The poll task reads it to report a pause
     * only once.
     */
    private ActivityLifeCycle lifeCycle;

    /**
     * True once a lifecycle binding exists or the poll task has been posted; start() and stop()
     * use it to avoid doing their work twice.
     */
    private boolean registered;
    /**
     * Copy-on-write iteration walks a snapshot, so a listener may add or remove listeners from
     * inside a callback without breaking the loop.
     */
    private List<ActivityChangedListener> listeners = new CopyOnWriteArrayList<ActivityDetector.ActivityChangedListener>();

    /**
     * The forwarder object returned by bind; unbind needs this exact object, not the delegate.
     */
    private Object callbackBinding;
    /**
     * Non-null only while fallback polling is active; stop() nulls it so that a run already in
     * progress does not repost itself.
     */
    Runnable pollTask;
    /**
     * Looked up by name, so the forwarder, which needs API 14, is only touched on devices that
     * reach that branch.
     */
    private static final String CALLBACK_CLASS_NAME = "cn.dallevan.base.activity.ActivityLifecycleForwarder";
    
    private ForegroundPoller foregroundPoller ;
    
    /**
     * Seeds currentActivity by a top-task lookup so getCurrentActivity can work before start();
     * the poller is created but not started here.
     */
    public ActivityDetector() {
        setCurrent(findCurrentActivity());
        foregroundPoller = new ForegroundPoller();
    }
    
    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class ActivityChangedAdapter implements ActivityChangedListener {

        @Override
        public void onChanged(Activity oldActivity, Activity currentActivity) {

        }

        @Override
        public void onDestroy(Activity activity) {

        }

        @Override
        public void onPaused(Activity activity) {

        }

        @Override
        public void onForegroundChanged(boolean isForeground) {
            
        }
    }

    public interface ActivityChangedListener {
        /**
         * oldActivity is null when nothing was tracked before the switch.
         */
        void onChanged(Activity oldActivity, Activity currentActivity);

        void onDestroy(Activity activity);

        void onPaused(Activity activity);
        
        void onForegroundChanged(boolean isForeground);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the constructor's lookups run
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static ActivityDetector INSTANCE = new ActivityDetector();
    }

    public static ActivityDetector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only fills an empty slot and sends no onChanged; an already tracked activity is never
     * replaced here.
     */
    public void attachActivity(Activity activity) {
        if (currentActivity == null && activity != null) {
            setCurrent(activity);
        }
    }


    private void notifyChanged(Activity old, Activity newCurrent) {
        for (ActivityChangedListener listener : listeners) {
            listener.onChanged(old, newCurrent);
        }
    }

    private void notifyDestroy(Activity activity) {
        for (ActivityChangedListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    final void notifyPaused(Activity activity) {
        // Set before the callbacks so a listener calling isForeground from onPaused already gets
        // false.
        lifeCycle = ActivityLifeCycle.LIFE_ON_PAUSE;
        for (ActivityChangedListener listener : listeners) {
            listener.onPaused(activity);
        }
    }

    private void notifyForegroundChanged(boolean isForeground) {
        for (ActivityChangedListener listener : listeners) {
            listener.onForegroundChanged(isForeground);
        }
    }
    
    /**
     * A different instance is swapped in and reported through onChanged. The same instance only
     * refreshes lifeCycle, so resuming after a pause turns PAUSE back into RESUME without a change
     * event. Because started and resumed both land here, the first of them does the switch and the
     * second only refreshes.
     */
    final void updateActivity(Activity activity) {
        if (currentActivity != activity) {
            Activity old = currentActivity;
            setCurrent(activity);
            notifyChanged(old, activity);
        } else {
            updateLifeCycle(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerLifecycleCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActivityDelegate callback = new ActivityDelegate() {
                @Override
                public void onActivityStopped(Activity paramActivity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {

                }

                @Override
                public void onActivityStarted(Activity paramActivity) {
                    // Started and resumed both reconcile, so the switch is seen as early as
                    // onStart.
                    updateActivity(paramActivity);
                }

                @Override
                public void onActivityResumed(Activity paramActivity) {
                    updateActivity(paramActivity);
                }

                @Override
                public void onActivityPaused(Activity paramActivity) {
                    notifyPaused(paramActivity);
                }

                @Override
                public void onActivityDestroyed(Activity paramActivity) {
                    notifyDestroy(paramActivity);
                }

                @Override
                public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {

                }
            };
            // Stays unregistered when the bind lookup or the call fails, so the next start() tries
            // to bind again.
            bindCallback(AppContextHelper.application(), callback);
            registered = callbackBinding != null;
        }
        
    }

    private void bindCallback(Application application, Object callback) {
        // Looks up the static bind(Application, Object) of the forwarder by name and passes
        // AppContextHelper.appContext() to it; a failed call is printed and leaves callbackBinding
        // null.
        Method m = ReflectionUtils.getMethod(CALLBACK_CLASS_NAME, "bind", Application.class, Object.class);
        if (m != null) {
            try {
                callbackBinding = m.invoke(null, AppContextHelper.appContext(), callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void unregisterLifecycleCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
           
            Check.debugCheck(callbackBinding != null, "必须先调用registerCallback");
            unbindCallback(AppContextHelper.application(), callbackBinding);
            // Cleared so a later start() sees no binding and registers again.
            callbackBinding = null;
            registered = false;
        }
        
    }

    private void unbindCallback(Application application, Object callback) {
        Method m = ReflectionUtils.getMethod(CALLBACK_CLASS_NAME, "unbind", Application.class, Object.class);
        if (m != null) {
            try {

                m.invoke(null, AppContextHelper.appContext(),  callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for one running task and returns its top activity's class name; a null list or any
     * throwable yields the empty string, which findCurrentActivity treats as no activity.
     */
    private static String getTopActivityClassName() {
        String curName = "";
        try {
            ActivityManager activityManager = AppContextHelper.activityManager();
            
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            curName = runningTasks != null ? runningTasks.get(0).topActivity.getClassName() : "";

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return curName;
    }

    private void createPollTask() {
        // Each run reconciles the top activity with the tracked one and then schedules itself
        // again after POLL_INTERVAL_MS.
        pollTask = new Runnable() {
            public void run() {
                Activity newCurrent = findCurrentActivity();
                // No activity was found. The tracked one is reported destroyed if it is finishing,
                // and is then dropped; otherwise it is reported paused once and stays tracked.
                if (null == newCurrent) {
                    if (currentActivity != null) {
                        if (currentActivity.isFinishing()) {
                            notifyDestroy(currentActivity);
                            setCurrent(null);
                        } else if (lifeCycle != ActivityLifeCycle.LIFE_ON_PAUSE) {
                            notifyPaused(currentActivity);
                        }
                    }
                } else {
                    updateActivity(newCurrent);
                }

                // stop() nulls pollTask, so a run in progress at that moment does not re-arm.
                if (pollTask != null) {
                    UIHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
                }
            }
        };
    }

    /**
     * Changes state only and notifies nobody; callers decide whether onChanged is sent.
     */
    private void setCurrent(Activity activity) {
        currentActivity = activity;
        updateLifeCycle(activity);
    }

    private void updateLifeCycle(Activity activity) {
        // Example: a live activity gives RESUME, while null or one whose isFinishing() is true
        // gives DESTROY.
        lifeCycle = (activity != null && !activity.isFinishing()) ? ActivityLifeCycle.LIFE_ON_RESUME:ActivityLifeCycle.LIFE_ON_DESTROY;
            
    }

    /**
     * Below API 14 the poll task is posted with no delay, so the first check runs on the next
     * handler turn. ForegroundPoller.start() stops any earlier poll first, so repeated starts keep
     * a single runnable.
     */
    public void start() {
        if (!registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && callbackBinding == null) {
                registerLifecycleCallback();
            } else {
                if (pollTask == null) {
                    createPollTask();
                    UIHandler.postDelayed(pollTask, 0);
                    registered = true;
                }
            }
            foregroundPoller.start();
        }
    }

    /**
     * On API 14 and above this unbinds the lifecycle forwarder, and below it removes the poll
     * task; either way it drops the tracked activity reference.
     */
    public void stop() {
        if (registered) {
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                unregisterLifecycleCallback();
            } else {
                if (pollTask != null) {

                    UIHandler.removeCallbacks(pollTask);
                    pollTask = null;
                }
            }
            registered = false;
            currentActivity = null;
        }
        
    }
    /*
     * Add event listener on activity life cycle detector.
     * 
     * @param listener listener which implemented call back
     * 
     */
    public void addListener(ActivityChangedListener listener) {
        // A duplicate listener is ignored, so start() is not run again for it.
        if (listener == null) {
            Check.debugCheck(false);
        } else if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (autoManage) {
                start();
            }
        }
    }

    /*
     * remove event listener on activity life cycle detector.
     * 
     * @param listener listener which implemented call back
     * 
     */
    public void removeListener(ActivityChangedListener listener) {
        if (listener == null) {
            Check.debugCheck(false);
        } else if (listeners.contains(listener)) {
            listeners.remove(listener);

            // Detection stops only when the last listener leaves.
            if (autoManage && listeners.isEmpty()) {
                stop();
            }
        }
    }
    
    /***
     * is current activity in foreground.
     * 
     * @return boolean is foreground
     */
    public boolean isForeground() {
        // Both must hold: a PAUSE or DESTROY lifeCycle gives false even while the poller still
        // reports the app in the foreground.
        return lifeCycle == ActivityLifeCycle.LIFE_ON_RESUME && foregroundPoller.isForeground();
    }
    
    
    public boolean isInteractive() {
        // Foreground is not enough: a locked screen also gives false.
        return isForeground() &&  ! ApplicationUtil.isScreenLocked();
    }
    
    /**
     * 轮询app的前后台状态改变，包括切换到后台或者切换到前台展示
     *
     */
    
    class ForegroundPoller{
        private final long INTERVAL = 1000L;
        private Runnable pollTask;
        /**
         * Sampled once at construction so the first poll compares against it; each later flip
         * produces exactly one onForegroundChanged.
         */
        boolean foreground = ApplicationUtil.isForegroundRunning();

        private ForegroundPoller() {
        }

        public boolean isForeground() {
            return foreground;
        }
        public void start() {
            // Removes any earlier runnable so two polls never run side by side; the first check
            // happens one INTERVAL after start.
            stop();
            pollTask = new Runnable() { 
                
                @Override
                public void run() {
                    // This local shadows the field; the field is updated only when the sampled
                    // value differs, so listeners hear only transitions.
                    boolean foreground = ApplicationUtil.isForegroundRunning();
                    if (ForegroundPoller.this.foreground != foreground) {
                        ForegroundPoller.this.foreground = foreground;
                        notifyForegroundChanged(foreground);
                    }
                    // Reschedules itself on every run; only stop() removes the pending post.
                    UIHandler.postDelayed(this, INTERVAL);
                }
            };
            UIHandler.postDelayed(pollTask, INTERVAL);
        }
        
        public void stop(){
            if (pollTask != null) {
                UIHandler.removeCallbacks(pollTask);
                pollTask = null;
            }
        }
        
    }
    /***
     * Get current activity.
     * activity maybe null if attachActivity not invoked
     * @return the current activity
     */
    public Activity getCurrentActivity() {

        // Falls back to a fresh lookup when nothing is tracked, for example before start() or
        // after stop().
        ensureCurrentActivity();

        Check.debugCheck(currentActivity != null);
        return currentActivity;
    }

    private void ensureCurrentActivity() {
        if (currentActivity == null) {
            currentActivity = findCurrentActivity();
        }
    }
    
    /***
     * Get current activity.
     * @return the current activity
     */
    public static Activity findCurrentActivity() {
        // Matches the top task's class name against the intent component of each entry in
        // ActivityThread's mActivities map and returns that entry's activity field. It returns
        // null when the name is empty, a reflective read gives null, or nothing matches. If two
        // instances share the class name, the first one in map iteration order is returned.
        Activity currentActivity = null;
        String curName = getTopActivityClassName();

        if (null == curName || curName.length() == 0) {
            return null;
        }

        Object activityThread = ReflectionUtils.invokeStatic("android.app.ActivityThread", "currentActivityThread");
        if (activityThread != null) {
            Map<?, ?> activities = (Map<?, ?>) ReflectionUtils.getFieldValue(activityThread, "mActivities");
            if (activities != null) {
                for (Object activityRecord : activities.values()) {

                    Intent intent = (Intent) ReflectionUtils.getFieldValue(activityRecord, "intent");

                    if (intent != null && curName.equals(intent.getComponent().getClassName())) {
                        currentActivity = (Activity) ReflectionUtils.getFieldValue(activityRecord, "activity");
                        break;
                    }
                }
            }
        }
        return currentActivity;
    }
    
}
