/*
 * Opens URL connections with fixed timeouts, leaving redirects to the caller. The returned
 * connection is configured but not yet connected, so the caller still sets headers and connects.
 */
package cn.uc.downloadlib.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {
    /**
     * Milliseconds, so a connect waits 15 s and a read 30 s before timing out.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Redirects are not followed here: the download task counts and follows them itself.
     */
    public static URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // Only HTTP and HTTPS connections carry the redirect flag; other schemes just get the
        // timeouts.
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setInstanceFollowRedirects(false);
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }
}
