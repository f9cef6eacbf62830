/*
 * Bridges byte-based callers to CryptoUtil: the input bytes are decoded as UTF-8 and passed to
 * CryptoUtil.decrypt, and the resulting string is re-encoded as UTF-8 bytes.
 */
package cn.brivovia.library.security;

import java.nio.charset.Charset;

/**
 * 渠道配置（UCGameConfig.ini）中本应用加密的值：按 CryptoUtil 解开，以字节返回。
 */
public class SecureCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] decrypt(byte[] value) {
        return CryptoUtil.decrypt(new String(value, UTF_8)).getBytes(UTF_8);
    }
}
