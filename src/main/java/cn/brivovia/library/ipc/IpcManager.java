/*
 * Singleton ServiceConnection that binds the caller to IpcService with BIND_AUTO_CREATE, so the
 * system creates the service if it is not running. When the bind completes it notifies the single
 * IConnectListener. A listener set after the connection completes gets no callback for it.
 * Disconnection is ignored.
 */
package cn.brivovia.library.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 与 :core 进程的 IpcService 绑定
 */
public class IpcManager implements ServiceConnection {

    private static final IpcManager INSTANCE = new IpcManager();

    private IConnectListener connectListener;

    public static IpcManager getInstance() {
        return INSTANCE;
    }

    public void setConnectListener(IConnectListener listener) {
        this.connectListener = listener;
    }

    public void connect(Context context) {
        // The binding is kept for as long as the given context holds it; the same context is
        // needed to unbind.
        context.bindService(new Intent(context, IpcService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (connectListener != null) {
            connectListener.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
