/*
 * Static helpers for download code: an IPv4 shape check and a close that never throws.
 */
package cn.uc.downloadlib.util;

import java.io.Closeable;
import java.util.regex.Pattern;

public class DownloadUtils {
    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

    public static boolean isIpAddress(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Any exception from close is dropped, and a null argument does nothing.
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
