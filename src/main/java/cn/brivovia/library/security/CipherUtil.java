/*
 * Holds a key type and two decrypt overloads, one for strings and one for bytes, and both throw on
 * every call whatever the arguments.
 */
package cn.brivovia.library.security;

/**
 * 打包工具的渠道值密码。此工程不带它的算法与密钥：decrypt 一律抛出 UnsupportedOperationException，
 * 调用方按读取失败处理。
 */
public class CipherUtil {

    /** 密钥的占位，不含任何密钥内容 */
    public static final Key KEY = new Key();

    public static final class Key {
        /**
         * A private constructor makes KEY the only instance that can exist.
         */
        private Key() {
        }
    }

    public static byte[] decrypt(String value, Key key) {
        throw new UnsupportedOperationException("channel cipher not available");
    }

    public static byte[] decrypt(byte[] value, Key key) {
        throw new UnsupportedOperationException("channel cipher not available");
    }
}
