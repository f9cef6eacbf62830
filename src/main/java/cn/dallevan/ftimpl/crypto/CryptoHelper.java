/*
 * Encrypts content with a newly generated symmetric key and IV on every call, and decrypts it
 * again with either a SecurityKey or a raw key and IV. Encryption returns the key, also wrapped by
 * KeyEncryptor, together with the ciphertext, so the caller must keep the returned SecurityKey to
 * decrypt later.
 */
package cn.dallevan.ftimpl.crypto;

import android.util.Pair;

import cn.dallevan.base.security.KeyEncryptor;
import cn.dallevan.base.security.SecurityKey;
import cn.dallevan.base.security.SymmetricCrypt;

/**
 * 加密帮助类
 */
public class CryptoHelper {

     /**
     * 加密 给定过程动态生成秘钥
     * @param data
     * @return
     */
    public Pair<SecurityKey, byte[]> encrypt(String data) throws Exception {
        // The string is converted with the platform default charset through String.getBytes(), and
        // a null data throws NullPointerException before any key is generated.
        return encrypt(data.getBytes());
    }

    /**
     * 加密 给定过程动态生成秘钥
     *
     * @param content
     * @return
     */
    public Pair<SecurityKey, byte[]> encrypt(byte[] content) throws Exception {
        // 获取密钥
        SymmetricCrypt.KeyMaterial key = SymmetricCrypt.getInstance().generateKey();
        // 加密向量
        String ivB64Enc = KeyEncryptor.getInstance().encrypt(key.getIv());
        // 加密秘钥
        String skB64Enc = KeyEncryptor.getInstance().encrypt(key.getKey());

        // 创建密钥
        SecurityKey securityKey = new SecurityKey(key.getIv(), key.getKey());

        // 给密钥设置 向量 和 秘钥
        securityKey.setEncryptedIv(ivB64Enc);
        // The same SecurityKey carries both the plain and the wrapped IV and key, and the body
        // below is encrypted with the plain ones.
        securityKey.setEncryptedKey(skB64Enc);

        // 使用 向量 ＋ 秘钥对正文加密
        byte[] encContent = SymmetricCrypt.getInstance().encrypt(content, securityKey.getKey(), securityKey.getIv());

        // 返回 加密后的密钥，和 加密后的Content
        return Pair.create(securityKey, encContent);
    }

    /**
     * 解密
     *
     * @param content
     * @param key
     * @return
     */
    public byte[] decrypt(byte[] content, SecurityKey key) {
        // Null or empty content, or a null key, returns null instead of throwing, so callers must
        // check the result.
        if (content == null || content.length == 0 || key == null) {
            return null;
        }
        return SymmetricCrypt.getInstance().decrypt(content, key.getKey(), key.getIv());
    }

    /**
     * 解密
     *
     * @param content
     * @param sk       秘钥
     * @param siv      向量
     * @return
     */
    public byte[] decrypt(byte[] content, byte[] sk, byte[] siv) {
        // Unlike the SecurityKey overload, this one makes no null or empty check and passes the
        // arguments straight to SymmetricCrypt.
        return SymmetricCrypt.getInstance().decrypt(content, sk, siv);
    }
}
