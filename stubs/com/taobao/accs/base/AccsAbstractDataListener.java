// Stand-in for the push client SDK (ACCS), which no registry serves: the base of a service's data
// listener.
package com.taobao.accs.base;

public abstract class AccsAbstractDataListener {

    /**
     * A payload for serviceId; extraInfo carries the connection's extras (none in this stand-in).
     */
    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, Object extraInfo);
}
