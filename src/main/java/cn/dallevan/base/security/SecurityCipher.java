/*
 * init must run before any decrypt. It stores the transformation name and the key, and each
 * decrypt builds a fresh Cipher from them under the same lock, so the two are always read
 * together.
 */
package cn.dallevan.base.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the SDK's local secrets (the shipped config). The key image gives its
 * transformation name (algo, e.g. "AES/ECB/PKCS5Padding") and its key (hash).
 */
public class SecurityCipher {

    private static final SecurityCipher sInstance = new SecurityCipher();

    private String transformation;
    private SecretKeySpec keySpec;

    public static SecurityCipher instance() {
        return sInstance;
    }

    public synchronized void init(byte[] algo, byte[] hash) throws Exception {
        String name = new String(algo, "UTF-8");
        // Called only to fail on an unknown transformation before any field changes, so a failed
        // init keeps the earlier settings.
        Cipher.getInstance(name);
        transformation = name;
        // The key algorithm is the text before the first slash, e.g. "AES" from
        // "AES/ECB/PKCS5Padding".
        keySpec = new SecretKeySpec(hash, name.split("/")[0]);
    }

    public synchronized byte[] decryptBytes(byte[] data) throws Exception {
        // Before init the transformation is null and this throws; decrypt turns that into null.
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(data);
    }

    /**
     * Null when the data does not decrypt.
     */
    public String decrypt(byte[] data) {
        try {
            return new String(decryptBytes(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
