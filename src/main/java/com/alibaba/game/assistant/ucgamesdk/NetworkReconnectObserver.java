/*
 * Watches network state for the SDK manager and retries login when connectivity returns. On
 * connect, if the state is non-null and no login is active, it posts a login attempt to the
 * manager's main handler. Disconnects are only logged.
 */
package com.alibaba.game.assistant.ucgamesdk;

import cn.brivovia.library.netstate.NetStateChangeObserver;
import cn.brivovia.library.util.APNUtil.NetworkState;

class NetworkReconnectObserver implements NetStateChangeObserver {
    final UCSdkManager manager;

    NetworkReconnectObserver(UCSdkManager manager){
        this.manager = manager;
    }

    @Override
    public boolean onConnect(NetworkState networkState) {
        UCSdkManager.LOG.debug("UCSdkManager#onConnect");
        if (networkState != null) {
            if (!manager.isLoggedIn()) {
                manager.mainHandler.post(new TryLoginTask(this));
            }
        }
        // Returns true in every case, including when the state is null.
        return true;
    }

    @Override
    public void disConnect() {
        UCSdkManager.LOG.debug("UCSdkManager#disConnect");
    }
}
