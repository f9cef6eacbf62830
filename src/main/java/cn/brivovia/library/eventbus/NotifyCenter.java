/*
 * Synchronous in-process notification bus: post runs every registered INotify's onNotify on the
 * caller's thread, in registration order.
 */
package cn.brivovia.library.eventbus;

import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内的通知总线：post 在调用线程上把通知交给每个已注册的 INotify
 */
public class NotifyCenter {

    private static final NotifyCenter INSTANCE = new NotifyCenter();

    /**
     * Copy-on-write, so post iterates a snapshot; listeners may register or unregister during a
     * post without errors, and the change applies from the next post.
     */
    private final List<INotify> listeners = new CopyOnWriteArrayList<INotify>();

    protected NotifyCenter() {
    }

    public static NotifyCenter getInstance() {
        return INSTANCE;
    }

    public void register(INotify listener) {
        // A listener already registered is not added again, so it receives each notification once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(INotify listener) {
        listeners.remove(listener);
    }

    public void post(Notification notification) {
        for (INotify listener : listeners) {
            // An exception thrown by one listener propagates out of post and the listeners after
            // it are not called.
            listener.onNotify(notification);
        }
    }
}
