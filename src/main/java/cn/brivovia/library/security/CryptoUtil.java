/*
 * Two-way string encoding for locally stored values. encrypt runs AES with a fixed local key and
 * PKCS5 padding, Base64-encodes the result without line breaks and prepends PREFIX. decrypt
 * reverses these steps only for strings carrying PREFIX. Every failure in either direction returns
 * null instead of throwing.
 */
package cn.brivovia.library.security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地缓存值的加解密：encrypt 的结果带 PREFIX，只有这样的值才能 decrypt。
 * 打包工具写入的渠道加密值不在此解开。
 */
public class CryptoUtil {

    private static final String PREFIX = "ngc1:";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * SecretKeySpec with AES needs 16, 24 or 32 bytes; any other length makes init throw, which
     * the catch turns into null.
     */
    private static final byte[] LOCAL_KEY = "brivovia.library".getBytes(UTF_8);

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LOCAL_KEY, "AES"));
            // Example: a 1-byte plaintext pads to one 16-byte block, which Base64 writes as 24
            // characters ending in "==", after the prefix.
            return PREFIX + Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解开 encrypt 的结果；空值或不是 encrypt 的结果时返回 null
     */
    public static String decrypt(String value) {
        // Null, empty or unprefixed input returns null before any cipher work.
        if (!isEncrypted(value)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOCAL_KEY, "AES"));
            // Strips the prefix first; malformed Base64 or a bad padding block throws and ends up
            // as null.
            byte[] data = Base64.decode(value.substring(PREFIX.length()), Base64.NO_WRAP);
            return new String(cipher.doFinal(data), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEncrypted(String value) {
        return !TextUtils.isEmpty(value) && value.startsWith(PREFIX);
    }

    public static boolean isEncrypted(byte[] value) {
        // Decodes the bytes as UTF-8 and applies the same prefix test.
        return value != null && isEncrypted(new String(value, UTF_8));
    }

    public static String decode(String value) {
        return decrypt(value);
    }
}
