/*
 * Rebuilds a URL from its parsed parts in one fixed shape.
 */
package cn.brivovia.library.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * url 处理
 */
public class UrlUtil {

    /**
     * 规整 url：scheme://host[:port]/path，removeQuery 为 true 时去掉查询参数；无 scheme 或 host 时返回 ""。片段总是去掉。
     */
    public static String buildUrl(String url, boolean removeQuery) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme().toLowerCase()).append("://").append(uri.getHost().toLowerCase());
        if (uri.getPort() != -1) {
            sb.append(':').append(uri.getPort());
        }
        // Path and query keep their percent-encoded form, and an empty path becomes "/".
        String path = uri.getEncodedPath();
        sb.append(TextUtils.isEmpty(path) ? "/" : path);
        if (!removeQuery && !TextUtils.isEmpty(uri.getEncodedQuery())) {
            sb.append('?').append(uri.getEncodedQuery());
        }
        return sb.toString();
    }
}
