/*
 * Resolves a command's host by delegating to the RemoteManager singleton, so it follows whatever
 * provider is set there.
 */
package cn.dallevan.ftimpl.protocol.host;

import cn.dallevan.base.remote.RemoteManager;

/**
 * 使用 RemoteManager 设置的地址（预初始化时设置为 FtRemoteConfig）
 */
public class DefaultHostProvider implements HostProvider {

    @Override
    public String getHost(String cmd) {
        return RemoteManager.getInstance().getHost(cmd);
    }
}
