/*
 * Process-wide singleton pairing a byte key with its version number; setKey replaces both together
 * under the instance lock, storing the array as given.
 */
package cn.melbenex.sdk.crypto;

/**
 * Holds the security key and its version.
 */
public class KeyManager {
    private static final KeyManager INSTANCE = new KeyManager();
    private int version;
    private byte[] key;

    public static KeyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setKey(int version, byte[] key) {
        this.version = version;
        this.key = key;
    }
}
