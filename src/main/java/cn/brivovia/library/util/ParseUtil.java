/*
 * Turns a string into a long by handing it to ConvertUtil.toLong.
 */
package cn.brivovia.library.util;

/**
 * 字符串解析，解析失败返回 0
 */
public class ParseUtil {

    public static long parseLong(String value) {
        return ConvertUtil.toLong(value);
    }
}
