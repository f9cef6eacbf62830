/*
 * The byte arrays are kept as given, so later changes to the caller's arrays show through. The
 * wrapped forms stay null until their setters run, and EncryptSpec then copies them over.
 */
package cn.dallevan.base.security;

/**
 * A symmetric session key and IV, with their wrapped (encrypted, Base64) forms that are sent to
 * the server.
 */
public class SecurityKey {

    private final byte[] iv;
    private final byte[] key;
    private String encryptedIv;
    private String encryptedKey;

    public SecurityKey(byte[] iv, byte[] key) {
        this.iv = iv;
        this.key = key;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getKey() {
        return key;
    }

    public String getEncryptedIv() {
        return encryptedIv;
    }

    public void setEncryptedIv(String encryptedIv) {
        this.encryptedIv = encryptedIv;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }
}
