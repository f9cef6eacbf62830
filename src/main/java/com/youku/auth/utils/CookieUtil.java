/*
 * Holds one private static flag, initialized, which starts as false.
 */
package com.youku.auth.utils;

public final class CookieUtil {
    private static boolean initialized = false;
}
