/*
 * Callback that IpcManager invokes when its bind to IpcService completes.
 */
package cn.brivovia.library.ipc;

/**
 * 与核心进程连通时回调
 */
public interface IConnectListener {

    void onConnected();
}
