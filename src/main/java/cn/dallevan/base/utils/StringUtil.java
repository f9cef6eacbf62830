/*
 * Null-tolerant string checks, plus a hex-to-bytes decoder.
 */
package cn.dallevan.base.utils;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        // Whitespace counts as content here, so " " is not empty; visible treats it the other way.
        return s == null || s.length() == 0;
    }

    /**
     * True when the text has something besides white space, so it is worth printing.
     */
    public static boolean visible(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean equals(String a, String b) {
        // Two nulls are equal, but null and "" are not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * "0aff" gives {0x0a, 0xff}; a trailing odd digit is ignored.
     */
    public static byte[] fromHexString(String hex) {
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair parses to 0..255 and the cast wraps it, so "ff" is stored as -1. A non-hex
            // pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
