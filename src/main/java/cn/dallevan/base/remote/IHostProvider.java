/*
 * When a Config sets one, RemoteManager.getHost asks it for every command's address.
 */
package cn.dallevan.base.remote;

/**
 * Gives the server address a command is sent to.
 */
public interface IHostProvider {

    String getHost(String cmd);
}
