/*
 * Reflection helpers that create an object from its class name and find a declared method along
 * the superclass chain.
 */
package com.selberix.framework.tools;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    /**
     * A new instance through the public no-arg constructor, or null when the class cannot be
     * loaded or created.
     */
    public static Object newInstance(String className) {
        try {
            // Class.forName uses the loader that defined ReflectUtils; any Exception, including
            // one thrown by the constructor, is logged and becomes null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "newInstance " + className, e);
            return null;
        }
    }

    /**
     * Finds a method of any visibility declared by the class or one of its superclasses.
     */
    public static Method getMethod(Class<?> clazz, String name, Class[] parameterTypes)
        throws NoSuchMethodException {
        // Example: a private foo declared only in the superclass is found on the second pass; the
        // returned method is not made accessible here.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignore) {
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
