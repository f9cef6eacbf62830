/*
 * Robolectric shadow that replaces NativeChecker.load, passing the library path straight to
 * Xcrypt.load while the tests run on the host.
 */
package cn.uc.gamesdk.preloader.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host JVM: the library file is "loaded" by the stand-in library instead of System.load.
 */
@Implements(NativeChecker.class)
public class ShadowNativeChecker {

    @Implementation
    protected void load(String soPath) {
        Xcrypt.load(soPath);
    }
}
