/*
 * Class tests for value-like types: isSimpleType covers boxed types and String, and
 * isPrimitiveType covers the primitive class objects.
 */
package cn.melbenex.sdk.utils;

public class TypeUtils {
    /**
     * String, the boxed numbers, Boolean and Character.
     */
    public static boolean isSimpleType(Class<?> cls) {
        // Any Number subclass counts, for example BigDecimal, while int.class is not a Number
        // subclass and gives false.
        return cls == String.class || Number.class.isAssignableFrom(cls) || cls == Boolean.class
                || cls == Character.class;
    }

    public static boolean isPrimitiveType(Class<?> cls) {
        // True for int.class and the other primitive class objects, including void.class.
        return cls.isPrimitive();
    }
}
