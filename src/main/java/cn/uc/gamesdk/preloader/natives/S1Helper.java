/*
 * Builds a key from the signing certificate of an APK file and hands it, together with a
 * reflectively found method, to a native routine. s1 puts a 0 in front of the caller's arguments
 * and looks up the method with matching parameter types, declared on the receiver's own class. It
 * then passes the key, method, receiver and arguments to the native method. The constructor sets
 * the inherited library file name "xcrypt" and module name "sign".
 */
package cn.uc.gamesdk.preloader.natives;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;
import cn.uc.gamesdk.preloader.utils.ClassUtil;
import cn.uc.gamesdk.preloader.utils.HashUtil;

import java.lang.reflect.Method;

public class S1Helper extends NativeHelper {
    private static final String CLASS_NAME = S1Helper.class.getSimpleName();

    public S1Helper() {
        super();
        // mModuleName and mFileName are fields inherited from NativeHelper.
        mModuleName = MODULE_NAME;
        mFileName = FILE_NAME;
    }

    private final byte[] getPublicKeyInfo(Context context, String path) {
        byte[] encryptKey = null;
        try {
            // This reads the archive file at path, not an installed package. An unparsable file
            // leads to a NullPointerException on the next line, which is caught, and null is
            // returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                // The key is the bytes of the 32-character lowercase hex MD5 of the first
                // signature's character form.
                encryptKey = HashUtil.md5(signatures[0].toCharsString()).getBytes();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encryptKey;
    }

    @KeepMe
    public Object s1(Context context, String path, Object receiver, String method, Object... args)
            throws NoSuchMethodException, Exception {
        byte[] encryptKey = getPublicKeyInfo(context, path);
        Object result = null;
        // Without a key nothing is invoked and null is returned.
        if (encryptKey != null) {
            Object[] newArgs = new Object[args.length + 1];
            // A boxed Integer 0 fills the first slot, e.g. args (a, b) become (0, a, b). The
            // target method's first parameter must therefore match the type
            // ClassUtil.resolveArgsTypes gives for it.
            newArgs[0] = 0;
            int index = 1;
            for (Object arg : args) {
                newArgs[index++] = arg;
            }

            Class<?>[] argTypes = ClassUtil.resolveArgsTypes(newArgs);
            // getDeclaredMethod searches only the receiver's own class, not its superclasses, and
            // throws NoSuchMethodException when no parameter list matches.
            Method m = receiver.getClass().getDeclaredMethod(method, argTypes);
            m.setAccessible(true);
            result = C2LNBL9JAGVJAWO(encryptKey, m, receiver, newArgs);

        }
        return result;
    }

    private native Object C2LNBL9JAGVJAWO(byte[] key, Method method, Object receiver, Object[] args);

    private static final String FILE_NAME = "xcrypt";

    public static final String MODULE_NAME = "sign";
}
