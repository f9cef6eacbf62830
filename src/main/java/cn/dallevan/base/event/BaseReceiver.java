/*
 * Reflection-based subscriber. Construction attaches the receiver to the global EventPublisher,
 * handle matches an event code against each @Subscribe method's list, and invoke passes the
 * event's parameters by position. The method list is collected once, lazily, from the runtime
 * class up to but not including BaseReceiver.
 */
package cn.dallevan.base.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A receiver on the SDK's event bus; it attaches itself when it is built. By default an event
 * goes to the receiver's @Subscribe methods (private ones too) that list its code; they get the
 * event's parameters by position, missing ones as null.
 */
public class BaseReceiver {

    private List<Method> subscribers;

    public BaseReceiver() {
        EventPublisher.instance().attach(this);
    }

    public void detach() {
        EventPublisher.instance().detach(this);
    }

    /**
     * True when at least one subscriber ran.
     */
    protected boolean handle(int code, Object... params) {
        boolean handled = false;
        for (Method method : subscribers()) {
            // The break stops after the first matching code, so a method listing a code twice
            // still runs once per event. Several matching methods all run, in the order
            // getDeclaredMethods gives.
            for (int event : method.getAnnotation(Subscribe.class).event()) {
                if (event == code) {
                    invoke(method, params);
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    private void invoke(Method method, Object[] params) {
        Object[] args = new Object[method.getParameterTypes().length];
        // A one-parameter method with params (a, b) gets a; a two-parameter method with params (a)
        // gets (a, null). Extra event parameters are dropped.
        for (int i = 0; i < args.length && params != null && i < params.length; i++) {
            args[i] = params[i];
        }
        try {
            method.invoke(this, args);
        } catch (Exception e) {
            // A failing subscriber only prints its stack trace; the other subscribers and the
            // publisher carry on.
            e.printStackTrace();
        }
    }

    private synchronized List<Method> subscribers() {
        if (subscribers == null) {
            subscribers = new ArrayList<>();
            for (Class<?> c = getClass(); c != null && c != BaseReceiver.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscribe.class)) {
                        method.setAccessible(true);
                        subscribers.add(method);
                    }
                }
            }
        }
        return subscribers;
    }
}
