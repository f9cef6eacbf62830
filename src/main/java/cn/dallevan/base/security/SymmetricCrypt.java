/*
 * Makes and uses per-call AES keys. generateKey creates the key and IV pair, and encrypt and
 * decrypt take that pair back as arguments. The class keeps no key itself, only one shared
 * SecureRandom.
 */
package cn.dallevan.base.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a fresh random 128-bit key and IV per request.
 */
public class SymmetricCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SymmetricCrypt sInstance = new SymmetricCrypt();
    private final SecureRandom random = new SecureRandom();

    public static SymmetricCrypt getInstance() {
        return sInstance;
    }

    public static class KeyMaterial {
        private final byte[] key;
        private final byte[] iv;

        KeyMaterial(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        public byte[] getKey() {
            return key;
        }

        public byte[] getIv() {
            return iv;
        }
    }

    public KeyMaterial generateKey() {
        // 16 bytes give a 128-bit AES key, and the IV must match AES's 16-byte block for CBC.
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        return new KeyMaterial(key, iv);
    }

    public byte[] encrypt(byte[] content, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // PKCS5 padding always adds 1 to 16 bytes: 20 bytes in become 32 out, and 16 bytes in also
        // become 32.
        return cipher.doFinal(content);
    }

    /**
     * Null when the content does not decrypt with this key.
     */
    public byte[] decrypt(byte[] content, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // Truncated or null content and a wrong key usually fail here and give null. A wrong
            // IV only garbles the first block and still returns bytes.
            return cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }
}
