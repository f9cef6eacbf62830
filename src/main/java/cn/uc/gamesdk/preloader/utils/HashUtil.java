/*
 * Computes MD5 and SHA-1 digests of strings, byte arrays and files, and renders them as lowercase
 * hex. String inputs are encoded with the platform default charset. On failure the byte-array and
 * file forms return null and the string forms return "". The three hex encoders produce the same
 * format, so their outputs can be compared directly.
 */
package cn.uc.gamesdk.preloader.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * 获取一个字符串的编码
     */
    public static String md5(String str) {
        StringBuilder hexString = new StringBuilder();
        byte[] text = md5(str.getBytes());
        if (null == text) {
            return "";
        }
        hexString.setLength(0);
        for (int i = 0; i < text.length; i++) {
            // Masking gives 0..255, and values below 16 get a leading zero, e.g. 0x0a becomes
            // "0a", so an MD5 always yields 32 characters.
            int v = (text[i]) & 0xff;
            if (v < 16) {
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(v));
        }
        return hexString.toString();
    }

    public static byte[] md5(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(buffer);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    public static String getFileMD5(File file) {
        // A missing path or a directory returns null.
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int len;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            // The file is read in 1 KB chunks, so it is never held in memory whole.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // The result is lowercase hex, the same format md5(String) produces.
            return toHexString(digest.digest());
        } catch (Exception e) {
        }
        return null;
    }

    public static String sha1(String url) {
        byte[] ret = sha1(url.getBytes());
        if (ret != null) {
            return getFormattedText(ret);
        }
        return "";
    }

    public static byte[] sha1(byte[] buffer) {
        byte[] ret = null;
        try {
            // "SHA1" is accepted as the algorithm name for SHA-1.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(buffer);
            ret = messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        for (int j = 0; j < len; j++) {
            // Each byte is written high nibble first. For example, 0xAB (-85): -85 >> 4 is -6, and
            // & 0x0f gives 10, which is 'a'; the low nibble is 0x0b, which is 'b'.
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHexString(byte[] data) {
        final char[] DIGITS = "0123456789abcdef".toCharArray();
        char[] buffer = new char[2 * data.length];
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // The byte is promoted to a sign-extended int before >>>, so the 0x0F mask is still
            // needed for negative bytes.
            buffer[2 * i] = DIGITS[(b >>> 4) & 0x0F];
            buffer[2 * i + 1] = DIGITS[b & 0x0F];
        }
        return new String(buffer);

    }
}
