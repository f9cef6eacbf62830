/*
 * Maps a command name to the host that its request is sent to.
 */
package cn.dallevan.ftimpl.protocol.host;

/**
 * 命令的服务地址
 */
public interface HostProvider {
    String getHost(String cmd);
}
