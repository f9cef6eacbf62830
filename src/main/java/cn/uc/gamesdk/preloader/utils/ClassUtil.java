/*
 * Maps call arguments to parameter types for reflective method lookup.
 */
package cn.uc.gamesdk.preloader.utils;

import java.util.HashMap;

public class ClassUtil {

	/**
	 * Filled once in the static block with the eight wrapper types and their primitives.
	 */
	private static final HashMap<Class<?>, Class<?>> PRIMITIVES = new HashMap<Class<?>, Class<?>>();

	static {
		PRIMITIVES.put(Boolean.class, boolean.class);
		PRIMITIVES.put(Byte.class, byte.class);
		PRIMITIVES.put(Character.class, char.class);
		PRIMITIVES.put(Short.class, short.class);
		PRIMITIVES.put(Integer.class, int.class);
		PRIMITIVES.put(Long.class, long.class);
		PRIMITIVES.put(Float.class, float.class);
		PRIMITIVES.put(Double.class, double.class);
	}

	/**
	 * The parameter types for a call with these args: boxed values give their primitive type, so
	 * an Integer matches an int parameter; null gives Object.
	 */
	public static Class<?>[] resolveArgsTypes(Object[] args) {
		// The args array must not be null. Args (5, "a", null) give {int, String, Object}; a class
		// outside the table, such as String, is used as is.
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				types[i] = Object.class;
			} else {
				Class<?> primitive = PRIMITIVES.get(args[i].getClass());
				types[i] = primitive != null ? primitive : args[i].getClass();
			}
		}
		return types;
	}
}
