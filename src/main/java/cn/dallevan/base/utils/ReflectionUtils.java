/*
 * Wraps Java reflection so callers get a method, a field value or the result of a static call by
 * name. Any failure becomes null instead of an exception. Members are made accessible before use,
 * so private ones work too.
 */
package cn.dallevan.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers; each gives null when the member cannot be reached.
 */
public class ReflectionUtils {

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            // getDeclaredMethod sees only methods declared on this exact class, not inherited
            // ones, and the parameter types must match exactly.
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks for the field in the target's class and then its superclasses.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null) {
            return null;
        }
        // Walking up the superclasses finds a private field declared on a parent, which the
        // subclass alone would not expose. When several classes declare the name, the nearest one
        // wins.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Once the field is found, an access failure returns null; further superclasses
                // are not tried.
                return getFieldValue(target, field);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * A null target reads a static field.
     */
    public static Object getFieldValue(Object target, Field field) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeStatic(String className, String methodName, Object... args) {
        try {
            for (Method method : Class.forName(className).getDeclaredMethods()) {
                // Methods are matched only by name and parameter count, and the first match in
                // getDeclaredMethods order is called. Argument types are not checked here: a
                // mismatch, or an instance method, fails inside invoke and ends as null.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
