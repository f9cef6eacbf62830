/*
 * A fragment that subscribes itself, through the Environment, to the notification ids of its
 * class's RegisterNotifications annotation, and pops its manager's back stack on back. onCreate
 * and onDestroy read the same annotation from the same class, so the ids removed are the ids
 * added.
 */
package com.selberix.framework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selberix.framework.basic.Environment;
import com.selberix.framework.basic.FrameworkManager;
import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;
import com.selberix.framework.basic.RegisterNotifications;
import com.selberix.framework.module.IModuleEntry;

/**
 * Base of the framework's pages. A page is shown by Environment.startFragment in its host
 * activity, and receives the notifications of its RegisterNotifications annotation from onCreate
 * to onDestroy.
 */
public class BaseFragment extends Fragment implements INotify {

    private IModuleEntry moduleEntry;

    public void setModuleEntry(IModuleEntry entry) {
        moduleEntry = entry;
    }

    /**
     * The activity this page is shown in; null shows it in the current activity.
     */
    public Class getHostActivity() {
        return null;
    }

    /**
     * The fragment's own arguments, created empty when it has none, so writes are seen by later
     * reads.
     */
    public Bundle getBundleArguments() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    /**
     * Goes back to the previous page of the host activity. Returns false when there is none, so
     * the activity handles the key.
     */
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager is null while the fragment is not attached, which also returns false.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous; the entry goes when the manager next runs its pending
            // transactions.
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onNotify(Notification notification) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotation is looked up on the runtime class; without it nothing is registered.
        RegisterNotifications notifications = getClass().getAnnotation(RegisterNotifications.class);
        if (notifications != null) {
            Environment environment = FrameworkManager.getInstance().getEnvironment();
            for (String id : notifications.value()) {
                // A subclass that overrides onCreate must call super, or this registration never
                // happens.
                environment.registerNotification(id, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        RegisterNotifications notifications = getClass().getAnnotation(RegisterNotifications.class);
        if (notifications != null) {
            Environment environment = FrameworkManager.getInstance().getEnvironment();
            for (String id : notifications.value()) {
                // Removed before super.onDestroy, one for each id registered in onCreate.
                environment.unregisterNotification(id, this);
            }
        }
        super.onDestroy();
    }
}
