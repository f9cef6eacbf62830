/*
 * Wraps a request's session key and IV for sending; the wrapping key is fetched from
 * SecurityKeyStore on each call.
 */
package cn.dallevan.base.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps a session key or IV with the installed key (AES/ECB/PKCS5Padding) and gives it as
 * Base64.
 */
public class KeyEncryptor {

    private static final KeyEncryptor sInstance = new KeyEncryptor();

    public static KeyEncryptor getInstance() {
        return sInstance;
    }

    public String encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Because the store is read on each call, a key set later applies to the next wrap. The
        // stored key must be 16, 24 or 32 bytes, and before setKey the null key makes this throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SecurityKeyStore.instance().getKey(), "AES"));
        // A 16-byte key or IV pads to 32 bytes under ECB with PKCS5, which encodes to 44 Base64
        // characters. NO_WRAP keeps the result on one line.
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
