/*
 * Holds key id 0 and a null key until setKey runs; KeyEncryptor reads the key on every wrap.
 */
package cn.dallevan.base.security;

/**
 * The installed key that wraps each request's session key, with the id the server knows it by.
 * The key from the SDK's key image is installed first; the server's system.getSecurityKey
 * answer replaces it.
 */
public class SecurityKeyStore {

    private static final SecurityKeyStore sInstance = new SecurityKeyStore();

    private int keyId;
    private byte[] key;

    public static SecurityKeyStore instance() {
        return sInstance;
    }

    public synchronized void setKey(int keyId, byte[] key) {
        this.keyId = keyId;
        // The array is stored as given, not copied.
        this.key = key;
    }

    public synchronized int getKeyId() {
        return keyId;
    }

    public synchronized byte[] getKey() {
        return key;
    }
}
