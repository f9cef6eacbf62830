/*
 * RemoteObject builds one per answer through a no-arg constructor and calls parseBody once before
 * the caller sees it; ServiceTask then routes the answer on success().
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.security.EncryptSpec;

/**
 * The server's answer to one RemoteRequest.
 */
public interface RemoteResponse {

    /**
     * body is null or empty when the call failed on the network.
     */
    void parseBody(byte[] body, EncryptSpec encryptSpec, String requestId);

    boolean success();

    int stateCode();

    String message();

    String composeMsg();
}
