/*
 * Robolectric shadow that replaces S3Helper's native method, returning the bytes
 * Xcrypt.aesMaterial gives for the requested type.
 */
package cn.uc.gamesdk.preloader.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host JVM: S3Helper's native method runs in the stand-in library.
 */
@Implements(S3Helper.class)
public class ShadowS3Helper {

    @Implementation
    protected byte[] AbTlEZWNvZGUAry(int type) {
        return Xcrypt.aesMaterial(type);
    }
}
