/*
 * Environment is the object every framework accessor hands out. Asynchronous messages and
 * notifications are wrapped in MessageTask or NotificationTask and posted to a main-thread
 * Handler, so controllers and receivers run on the main thread whatever thread sent them.
 * sendMessageSync calls the ControllerManager directly instead. The notification map and its
 * receiver lists are guarded by this object's lock. startFragment reads currentActivity to choose
 * between showing a fragment in place and starting its host activity.
 */
package com.selberix.framework.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selberix.framework.ui.BaseActivity;
import com.selberix.framework.ui.BaseFragment;
import com.selberix.framework.ui.FragmentRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What controllers, fragments and the app see of the framework: messages to controllers,
 * notifications, fragment navigation and the current activity. Messages and notifications are
 * delivered on the main thread.
 */
public class Environment {

    private final Context applicationContext;

    private final ControllerManager controllerManager;

    private final FragmentRegistry fragmentRegistry;

    /**
     * Bound to the main looper, which is what moves posted work onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps id to receivers in registration order. The same receiver registered twice sits in the
     * list twice and is notified twice.
     */
    private final HashMap<String, ArrayList<INotify>> notifies = new HashMap<String, ArrayList<INotify>>();

    /**
     * volatile, so an activity set on one thread is seen by readers on others.
     */
    private volatile Activity currentActivity;

    Environment(Context applicationContext, ControllerManager controllerManager, FragmentRegistry fragmentRegistry) {
        this.applicationContext = applicationContext;
        this.controllerManager = controllerManager;
        this.fragmentRegistry = fragmentRegistry;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The BaseActivity created or resumed last, until it is destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void sendMessage(String message) {
        sendMessage(message, null, null);
    }

    public void sendMessage(String message, Bundle data) {
        sendMessage(message, data, null);
    }

    /**
     * Posts the message to the controller registered for it; the controller answers through the
     * listener.
     */
    public void sendMessage(String message, Bundle data, IResultListener listener) {
        // Returns at once. Even when called on the main thread, the controller runs on a later
        // turn of the loop, after the current work finishes.
        handler.post(new MessageTask(controllerManager, message, data, listener));
    }

    /**
     * Calls the controller on this thread and returns its answer.
     */
    public Bundle sendMessageSync(String message, Bundle data) {
        return controllerManager.handleMessageSync(message, data);
    }

    public synchronized void registerNotification(String id, INotify notify) {
        ArrayList<INotify> list = notifies.get(id);
        if (list == null) {
            list = new ArrayList<INotify>();
            notifies.put(id, list);
        }
        list.add(notify);
    }

    public synchronized void unregisterNotification(String id, INotify notify) {
        ArrayList<INotify> list = notifies.get(id);
        if (list != null) {
            // ArrayList.remove drops only the first occurrence, so a receiver registered twice
            // needs two unregistrations. An emptied list stays in the map.
            list.remove(notify);
        }
    }

    public void sendNotification(Notification notification) {
        handler.post(new NotificationTask(this, notification));
    }

    /**
     * Works on a copy, so a receiver may unregister itself while it is notified.
     */
    void deliverNotification(Notification notification) {
        ArrayList<INotify> receivers;
        // The lookup and the copy hold the lock, but callbacks run outside it, so a receiver can
        // register or unregister without blocking. Receivers added during a delivery first hear
        // the next notification.
        synchronized (this) {
            ArrayList<INotify> list = notifies.get(notification.id);
            if (list == null) {
                return;
            }
            receivers = new ArrayList<INotify>(list);
        }
        for (INotify notify : receivers) {
            notify.onNotify(notification);
        }
    }

    /**
     * Creates the fragment through its module entry.
     */
    public BaseFragment loadFragment(String className) {
        return fragmentRegistry.loadFragment(className);
    }

    /**
     * Shows the fragment in the current activity when that is its host activity (or it names
     * none); otherwise starts the host activity, which shows the fragment named in its intent.
     */
    public void startFragment(String className, Bundle args) {
        Activity activity = currentActivity;
        BaseFragment fragment = loadFragment(className);
        // The arguments are set before the host check. In the intent branch this instance is not
        // shown; the host activity gets the class name and args and builds its own.
        fragment.setArguments(args);
        Class hostActivity = fragment.getHostActivity();
        if (activity != null && (hostActivity == null || hostActivity == activity.getClass())) {
            ((BaseActivity) activity).showFragment(fragment);
        } else {
            Intent intent = new Intent(applicationContext, hostActivity);
            intent.putExtra(BaseActivity.EXTRA_FRAGMENT, className);
            intent.putExtra(BaseActivity.EXTRA_ARGUMENTS, args);
            if (activity != null) {
                // Started from the current activity, the new activity joins that activity's task.
                // With no activity, the application context needs FLAG_ACTIVITY_NEW_TASK.
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                applicationContext.startActivity(intent);
            }
        }
    }
}
