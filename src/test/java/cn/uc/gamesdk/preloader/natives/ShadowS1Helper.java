/*
 * Robolectric shadow that replaces S1Helper's native method, passing the key, reflected Method,
 * receiver and arguments to Xcrypt.checkSignAndCall and returning its result or letting its
 * exception propagate.
 */
package cn.uc.gamesdk.preloader.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

/**
 * Host JVM: S1Helper's native method runs in the stand-in library.
 */
@Implements(S1Helper.class)
public class ShadowS1Helper {

    @Implementation
    protected Object C2LNBL9JAGVJAWO(byte[] key, Method method, Object receiver, Object[] args)
            throws Exception {
        return Xcrypt.checkSignAndCall(key, method, receiver, args);
    }
}
