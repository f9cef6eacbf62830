/*
 * Exposes four native routines as a two-way byte transform chosen by type. A type of 0 selects one
 * direction and any other value selects the other. s1 asks the native side for the output size for
 * a given input length, and s2 allocates a buffer of that size and has it filled. The constructor
 * sets library file "xcrypt" and module "crypt".
 */
package cn.uc.gamesdk.preloader.natives;

import cn.uc.gamesdk.preloader.in.iface.KeepMe;
import cn.uc.gamesdk.preloader.in.iface.NativeHelper;

public class S2Helper extends NativeHelper {
    private static final String CLASS_NAME = S2Helper.class.getSimpleName();

    private static final String FILE_NAME = "xcrypt";

    public S2Helper() {
        super();
        mModuleName = MODULE_NAME;
        mFileName = FILE_NAME;
    }

    private native int EbTlFbmNvZGUSize(int size);

    private native int DbTlEZWNvZGUSize(int size);

    private native int DbTlEZWNvZGU(byte[] in, byte[] out);

    private native int EbTlFbmNvZGU(byte[] in, byte[] out);

    public static final String MODULE_NAME = "crypt";

    @KeepMe
    public int s1(int type, int size) {
        // Any nonzero type takes the second branch, not just 1.
        if (type == 0) {
            return EbTlFbmNvZGUSize(size);
        } else {
            return DbTlEZWNvZGUSize(size);
        }
    }

    @KeepMe
    public byte[] s2(int type, byte[] in) {
        int res;
        // The output buffer is sized through s1 with the same type, which keeps the size routine
        // and the transform routine paired.
        byte[] out = new byte[s1(type, in.length)];
        if (type == 0) {
            res = EbTlFbmNvZGU(in, out);
        } else {
            res = DbTlEZWNvZGU(in, out);
        }
        // A nonzero native result means failure, and null is returned instead of a partly filled
        // buffer.
        if (res != 0) {
            return null;
        }
        return out;
    }
}
