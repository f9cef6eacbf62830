// Stand-in for the native library lib_ucsdk_xcrypt.so (ARM code, not in the repo) behind the
// native methods of S1Helper (plugin signature check), S2Helper (encode/decode) and S3Helper (AES
// key and IV). On a host JVM those native methods and NativeChecker's System.load are routed here
// (the tests' Robolectric shadows in this package do that).
package cn.uc.gamesdk.preloader.natives;

import cn.uc.gamesdk.preloader.utils.HashUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Base64;

public class Xcrypt {

    /** The certificate, as Signature.toCharsString() gives it, that the plugin must be signed with. */
    public static final String PLUGIN_CERTIFICATE = HashUtil.sha1("cn.uc.gamesdk.loader stand-in certificate");

    private static final byte[] TRUSTED_KEY = HashUtil.md5(PLUGIN_CERTIFICATE).getBytes();

    private static boolean sLoaded;

    /** System.load of the library file; the natives below work only after it. */
    public static void load(String soPath) {
        if (!new File(soPath).isFile()) {
            throw new UnsatisfiedLinkError("can't load library: " + soPath);
        }
        sLoaded = true;
    }

    /**
     * S1Helper: args[0] becomes 1 when the key is that of the trusted certificate, else 0; then the
     * method is called with the args and its result returned.
     */
    public static Object checkSignAndCall(byte[] key, Method method, Object receiver, Object[] args)
            throws Exception {
        checkLoaded();
        args[0] = Arrays.equals(key, TRUSTED_KEY) ? 1 : 0;
        return method.invoke(receiver, args);
    }

    /** S2Helper: unpadded Base64, whose sizes follow from the input size alone. */
    public static int encodeSize(int size) {
        checkLoaded();
        return (size * 4 + 2) / 3;
    }

    public static int decodeSize(int size) {
        checkLoaded();
        return size * 3 / 4;
    }

    /** 0 when done, -1 when the output has the wrong size. */
    public static int encode(byte[] in, byte[] out) {
        checkLoaded();
        byte[] result = Base64.getEncoder().withoutPadding().encode(in);
        return copy(result, out);
    }

    /** 0 when done, -1 when the input is no such code. */
    public static int decode(byte[] in, byte[] out) {
        checkLoaded();
        try {
            return copy(Base64.getDecoder().decode(in), out);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /** S3Helper: the 16-character AES key (type 0) or IV (type 1) of the plugin's local data. */
    public static byte[] aesMaterial(int type) {
        checkLoaded();
        String seed = type == 0 ? "xcrypt.aes.key" : "xcrypt.aes.iv";
        return HashUtil.md5(seed).substring(0, 16).getBytes();
    }

    private static int copy(byte[] result, byte[] out) {
        if (result.length != out.length) {
            return -1;
        }
        System.arraycopy(result, 0, out, 0, out.length);
        return 0;
    }

    private static void checkLoaded() {
        if (!sLoaded) {
            throw new UnsatisfiedLinkError("lib_ucsdk_xcrypt.so is not loaded");
        }
    }
}
