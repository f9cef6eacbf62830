/*
 * Parses a trimmed decimal long and returns 0 for null, blank or malformed text; e.g. " 42 " gives
 * 42 and "4.2" gives 0.
 */
package cn.brivovia.library.util;

/**
 * 类型转换，转换失败返回 0
 */
public class ConvertUtil {

    public static long toLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
