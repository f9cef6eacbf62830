/*
 * Singleton that reports the current network type and fans out connectivity broadcasts to
 * observers. Each query asks APNUtil again using AppEnvironment's context; nothing is cached. The
 * first register call attaches this receiver for CONNECTIVITY_ACTION on that context. Each
 * broadcast re-reads the state and calls disConnect on every observer for NONE, or onConnect
 * otherwise. AppEnvironment's context must be set before register, or the registerReceiver call
 * throws NullPointerException.
 */
package cn.brivovia.library.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.brivovia.library.env.AppEnvironment;
import cn.brivovia.library.util.APNUtil;
import cn.brivovia.library.util.APNUtil.NetworkState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态：当前网络类型，以及网络连上/断开时通知观察者。第一个观察者注册时开始监听
 */
public class NetworkStateManager extends BroadcastReceiver {

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    /**
     * Copy-on-write, so onReceive can iterate while observers are added or removed from other
     * threads.
     */
    private final List<NetStateChangeObserver> observers = new CopyOnWriteArrayList<NetStateChangeObserver>();
    /**
     * Remembers which context the receiver is attached to, so repeated register calls do not
     * attach it again; a different context attaches it once more.
     */
    private Context registeredContext;

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public NetworkState getNetworkState() {
        return APNUtil.getNetworkState(AppEnvironment.getInstance().getContext());
    }

    /**
     * 同 getNetworkState
     */
    public NetworkState getNetworkType() {
        return getNetworkState();
    }

    /**
     * Synchronized, so two concurrent first registrations cannot both attach the receiver.
     */
    public synchronized void register(NetStateChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        Context context = AppEnvironment.getInstance().getContext();
        if (registeredContext != context) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredContext = context;
        }
    }

    public synchronized void unregister(NetStateChangeObserver observer) {
        // Only removes the observer; the receiver stays attached to the context.
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkState state = APNUtil.getNetworkState(context);
        for (NetStateChangeObserver observer : observers) {
            if (state == NetworkState.NONE) {
                observer.disConnect();
            } else {
                // The boolean returned by onConnect is ignored here.
                observer.onConnect(state);
            }
        }
    }
}
