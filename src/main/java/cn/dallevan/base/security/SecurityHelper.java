/*
 * A pass-through to SecurityCipher that keeps its exceptions, so the caller learns why decryption
 * failed where SecurityCipher.decrypt would give only null.
 */
package cn.dallevan.base.security;

/**
 * Decrypts the SDK's shipped secrets with the cipher the key image set up.
 */
public class SecurityHelper {

    private static final SecurityHelper sInstance = new SecurityHelper();

    public static SecurityHelper getInstance() {
        return sInstance;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return SecurityCipher.instance().decryptBytes(data);
    }
}
