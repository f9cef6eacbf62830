/*
 * Gives each thread its own StringBuilder, created on first use with a starting capacity of 256.
 * Every obtain on that thread returns the same object, so nested uses on one thread share it.
 */
package cn.brivovia.uikit.webview.bridge;

/**
 * One reusable StringBuilder a thread; the caller empties it after use.
 */
public final class StringBuilderPool {

    private static final ThreadLocal<StringBuilder> BUILDERS = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder(256);
        }
    };

    private StringBuilderPool() {
    }

    public static StringBuilder obtain() {
        return BUILDERS.get();
    }
}
