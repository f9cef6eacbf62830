package cn.brivovia.library.security;

/**
 * 打包工具的安全编码。此工程不带它的算法：decrypt 一律抛出 UnsupportedOperationException，调用方按读取失败处理。
 */
public class SecureCodec {

    public static byte[] decrypt(byte[] value) {
        throw new UnsupportedOperationException("secure codec not available");
    }
}
