// Stand-in for the push client SDK (ACCS), which no registry serves: the client that holds the
// data listeners per service id. There is no push server here; deliver() hands a payload to the
// listener of its service the way the client's connection would.
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.AccsAbstractDataListener;

import java.util.HashMap;
import java.util.Map;

public final class ACCSClient {

    static volatile int environment;
    private static volatile ACCSClient client;

    final AccsClientConfig config;
    private final Map<String, AccsAbstractDataListener> listeners = new HashMap<String, AccsAbstractDataListener>();

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (context == null || config == null) {
            throw new AccsException("params error");
        }
        client = new ACCSClient(config);
    }

    public static synchronized ACCSClient getAccsClient() throws AccsException {
        if (client == null) {
            throw new AccsException("accs not init");
        }
        return client;
    }

    public synchronized void registerDataListener(String serviceId, AccsAbstractDataListener listener) {
        listeners.put(serviceId, listener);
    }

    /**
     * Hands a payload that arrived for serviceId to its listener; false when none is registered.
     */
    public boolean deliver(String serviceId, String userId, String dataId, byte[] data) {
        AccsAbstractDataListener listener;
        synchronized (this) {
            listener = listeners.get(serviceId);
        }
        if (listener == null) {
            return false;
        }
        listener.onData(serviceId, userId, dataId, data, null);
        return true;
    }
}
