/*
 * Callback pair: onConnect receives the new state when a network is present, and disConnect is
 * called when there is none.
 */
package cn.brivovia.library.netstate;

import cn.brivovia.library.util.APNUtil.NetworkState;

/**
 * 网络变化观察者
 */
public interface NetStateChangeObserver {

    boolean onConnect(NetworkState networkState);

    void disConnect();
}
