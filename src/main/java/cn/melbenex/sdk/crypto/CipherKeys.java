/*
 * Process-wide holder of two key arrays that setKeys replaces together under the instance lock,
 * keeping the arrays as passed rather than copies.
 */
package cn.melbenex.sdk.crypto;

/**
 * Holds the request and head keys.
 */
public class CipherKeys {
    private static final CipherKeys INSTANCE = new CipherKeys();
    private byte[] reqKey;
    private byte[] headKey;

    public static CipherKeys getInstance() {
        return INSTANCE;
    }

    public synchronized void setKeys(byte[] reqKey, byte[] headKey) {
        this.reqKey = reqKey;
        this.headKey = headKey;
    }
}
