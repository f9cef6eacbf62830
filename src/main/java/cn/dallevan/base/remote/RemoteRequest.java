/*
 * RemoteObject builds one per call with a no-arg constructor, calls init once, then calls getURL,
 * getBody and, when the answer arrives, getEncryptSpec.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.EncryptSpec;

import okhttp3.RequestBody;

/**
 * One call to the game server: its address, its encrypted body and the key that body was
 * encrypted with (the answer comes back under the same key).
 */
public interface RemoteRequest {

    /**
     * Takes the caller's parameters; params may be null.
     */
    void init(SDKParams params);

    String getURL(String cmdName);

    RequestBody getBody();

    EncryptSpec getEncryptSpec();
}
