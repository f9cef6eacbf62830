/*
 * Process-wide registry of one service object per class key, guarded by its lock.
 */
package com.selberix.framework.basic;

import java.util.HashMap;

/**
 * Framework services by type. FrameworkManager.init registers ExceptionManager and StatManager.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void registerService(Class<T> type, T service) {
        // Registering a type again replaces the earlier service.
        services.put(type, service);
    }

    public synchronized <T> T getService(Class<T> type) {
        // Lookup is by the exact key class, so an unregistered type gives null. The typing of
        // registerService makes the cast succeed.
        return type.cast(services.get(type));
    }
}
