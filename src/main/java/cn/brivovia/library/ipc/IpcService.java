/*
 * Bound service that returns a plain Binder exposing no calls of its own; clients gain only the
 * connection itself.
 */
package cn.brivovia.library.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 运行在 :core 进程的服务，主进程绑定它以保持核心进程存活
 */
public class IpcService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
