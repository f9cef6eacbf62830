/*
 * Robolectric shadow that replaces S2Helper's four native methods: the Size pair forward an int to
 * Xcrypt.encodeSize or decodeSize, and the other pair pass the in and out arrays to Xcrypt.encode
 * or decode, each returning Xcrypt's int unchanged.
 */
package cn.uc.gamesdk.preloader.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host JVM: S2Helper's native methods run in the stand-in library.
 */
@Implements(S2Helper.class)
public class ShadowS2Helper {

    @Implementation
    protected int EbTlFbmNvZGUSize(int size) {
        return Xcrypt.encodeSize(size);
    }

    @Implementation
    protected int DbTlEZWNvZGUSize(int size) {
        return Xcrypt.decodeSize(size);
    }

    @Implementation
    protected int EbTlFbmNvZGU(byte[] in, byte[] out) {
        return Xcrypt.encode(in, out);
    }

    @Implementation
    protected int DbTlEZWNvZGU(byte[] in, byte[] out) {
        return Xcrypt.decode(in, out);
    }
}
