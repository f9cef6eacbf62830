/*
 * Closes a resource without throwing: null is ignored and IOException is swallowed, but any other
 * exception from close still propagates.
 */
package cn.brivovia.library.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流操作
 */
public class StreamUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
