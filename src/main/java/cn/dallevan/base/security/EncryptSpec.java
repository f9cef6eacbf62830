/*
 * Built from a SecurityKey whose wrapped forms are already set; the mode and the key id are fixed
 * at construction.
 */
package cn.dallevan.base.security;

/**
 * The session key a request body was encrypted with, its packing mode and the id of the
 * installed key that wrapped it. The answer is decrypted with the same session key.
 */
public class EncryptSpec extends SecurityKey {

    private final EncryptMode mode;
    private final int keyId;

    public EncryptSpec(SecurityKey key, EncryptMode mode, int keyId) {
        // The raw IV and key arrays are shared with the source key, not copied, since SecurityKey
        // stores the arrays it is given.
        super(key.getIv(), key.getKey());
        // The wrapped forms are carried over by hand because the superclass constructor takes only
        // the raw pair.
        setEncryptedIv(key.getEncryptedIv());
        setEncryptedKey(key.getEncryptedKey());
        this.mode = mode;
        this.keyId = keyId;
    }

    public EncryptMode getMode() {
        return mode;
    }

    public int getKeyId() {
        return keyId;
    }
}
