/*
 * Runs AES in CBC mode with PKCS5 padding, using key and IV strings fetched from the native
 * library once, in the constructor. s1 passes type straight to Cipher.init as the mode, so callers
 * pass Cipher.ENCRYPT_MODE (1) or Cipher.DECRYPT_MODE (2). Any failure, including a bad key,
 * yields null.
 */
package cn.uc.gamesdk.preloader.natives;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class S3Helper extends NativeHelper {
    private static final String CLASS_NAME = S3Helper.class.getSimpleName();
    private static final String FILE_NAME = "xcrypt";
    private static final int KEY_TYPE = 0;
    private static final int IV_TYPE = 1;
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private final String KEY;
    private final String IV;

    public S3Helper() {
        super();
        mModuleName = MODULE_NAME;
        mFileName = FILE_NAME;
        // This is a native call made during construction, so the library must already be loaded by
        // this point; otherwise it throws UnsatisfiedLinkError.
        KEY = new String(AbTlEZWNvZGUAry(KEY_TYPE));
        IV = new String(AbTlEZWNvZGUAry(IV_TYPE));
    }

    private byte[] aesCrypt(int mode, byte[] in) {
        // The key must be 16 characters long; for example, 16 ASCII characters give the 16-byte
        // AES-128 key. Any other length returns null without trying the cipher.
        if (KEY == null || KEY.length() != 16)
            return null;// 判断Key是否正确
        try {
            byte[] raw = KEY.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The IV must also encode to 16 bytes; otherwise init throws, which is caught, and
            // null is returned.
            cipher.init(mode, skeySpec, new IvParameterSpec(IV.getBytes()));
            return cipher.doFinal(in);
        } catch (Exception e) {
            return null;
        }
    }

    private native byte[] AbTlEZWNvZGUAry(int type);

    public static final String MODULE_NAME = "aes";

    @KeepMe
    public byte[] s1(int type, byte[] in) {
        // Here type is a Cipher mode; it is unrelated to KEY_TYPE and IV_TYPE.
        return aesCrypt(type, in);
    }
}
