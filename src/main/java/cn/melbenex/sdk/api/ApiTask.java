/*
 * Makes one JSON POST to an SDK endpoint and reports the parsed answer. run creates the response,
 * posts the params, lets the response parse the body and then calls one callback method; any
 * network or parse exception becomes an error on the response with code -1.
 */
package cn.melbenex.sdk.api;

import cn.melbenex.library.log.Logger;
import cn.melbenex.sdk.api.callback.TaskResultCallback;
import cn.melbenex.sdk.constants.ServerUrls;
import cn.melbenex.sdk.net.BaseResponse;
import cn.melbenex.sdk.net.RequestParams;
import cn.melbenex.sdk.utils.GsonHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;

/**
 * POSTs the params as JSON to the server's base address + the API name and reads the answer into
 * T. Runs on the calling thread.
 */
public class ApiTask<T extends BaseResponse> implements Runnable {
    /**
     * System property that overrides ServerUrls.BASE_URL (keep its trailing slash).
     */
    public static final String SERVER_URL_PROPERTY = "cn.melbenex.sdk.serverUrl";
    private static final Logger LOG = Logger.getLogger(ApiTask.class.getName());
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 15000;
    private final String apiName;
    private final Class<T> responseClass;
    private final TaskResultCallback<T> callback;
    /**
     * Optional; without it the body is an empty JSON object.
     */
    private RequestParams params;

    public ApiTask(String apiName, Class<T> responseClass, TaskResultCallback<T> callback) {
        this.apiName = apiName;
        this.responseClass = responseClass;
        this.callback = callback;
    }

    public void setParams(RequestParams params) {
        this.params = params;
    }

    public static String getBaseUrl() {
        // The property is read on every call, so setting it later still redirects requests; the
        // API name is appended directly, e.g. base X/ and system.config.check give
        // X/system.config.check.
        return System.getProperty(SERVER_URL_PROPERTY, ServerUrls.BASE_URL);
    }

    @Override
    public void run() {
        T response;
        try {
            // responseClass needs a public no-argument constructor; otherwise run throws and no
            // callback is called.
            response = responseClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        boolean ok;
        try {
            // read decides success from the body; a false result sends the response to onFailed
            // without an error being set here.
            ok = response.read(post(getBaseUrl() + apiName));
        } catch (Exception e) {
            LOG.warn("%s failed: %s", apiName, e);
            // For an answer of status 500 the message is java.lang.IllegalStateException: http
            // 500.
            response.setError(-1, String.valueOf(e));
            ok = false;
        }
        if (ok) {
            callback.onSuccess(response);
        } else {
            callback.onFailed(response);
        }
    }

    private String post(String url) throws Exception {
        Object body = params == null ? Collections.emptyMap() : params.getParams();
        byte[] data = GsonHolder.get().toJson(body).getBytes(UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int status = conn.getResponseCode();
            // Any status but 200 is an error, so the body of a 204 or an error page is never read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the stream ends.
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return new String(buf.toByteArray(), UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
