/*
 * Holds the state of one HTTP request: URL, method, headers, params, post data, timeout, retries,
 * and the live connection. Workers and the Net object attach themselves through setWorker and
 * setNet. cancel marks the task and asks its Net to drop it, while abort tears down the
 * connection. recycle clears every field listed in reset and puts the task in a shared pool
 * holding at most ten tasks.
 */
package com.youku.auth.net;

import android.os.AsyncTask;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class NetTask {
    private static final String tag = NetTask.class.getSimpleName();

    /**
     * A shared immutable empty map works as a sentinel. addParams compares against it by identity
     * to know when a real map must be created before writing.
     */
    private static final Map<String, String> emptyHeaders = Collections.emptyMap();
    /**
     * A shared pool across all tasks; recycle stops adding once it holds ten.
     */
    private static Vector<NetTask> pool = new Vector<NetTask>();
    private NetWorker worker;
    private Net net;
    private String requestKey;
    private Net.HttpMethod method = Net.HttpMethod.METHOD_GET;
    private Map<String, String> headers = emptyHeaders;
    private Map<String, String> params = emptyHeaders;
    /**
     * The default timeout is 25 seconds, and reset restores it.
     */
    private int timeout = 25 * 1000;
    private int retries = 0;
    private boolean reuseConnection;
    private boolean enabled = true;
    /**
     * Volatile, so a cancel from one thread is seen by the thread running the request.
     */
    private volatile boolean cancelled;
    private HttpURLConnection connection;
    private Object userData;
    private String url;
    private byte[] postData;
    private String result;

    /**
     * abort runs first so any open connection is released before the reference is dropped. It sets
     * cancelled, which is then cleared again here, so a recycled task starts out not cancelled.
     */
    private void reset() {
        abort();
        url = null;
        requestKey = null;
        result = null;
        postData = null;
        method = Net.HttpMethod.METHOD_GET;
        headers = emptyHeaders;
        params = emptyHeaders;
        timeout = 25 * 1000;
        retries = 0;
        reuseConnection = false;
        enabled = true;
        cancelled = false;
        net = null;
        worker = null;
        connection = null;
    }

    private void disconnectQuietly() {
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tasks beyond the pool limit are neither reset nor kept.
     */
    public synchronized void recycle() {
        if (pool.size() < 10) {
            reset();
            pool.add(this);
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMethod(Net.HttpMethod method) {
        this.method = method;
    }

    public synchronized void setNet(Net net) {
        this.net = net;
    }

    void setWorker(NetWorker worker) {
        this.worker = worker;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    void setConnection(HttpURLConnection conn) {
        this.connection = conn;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    void setReuseConnection(boolean reuse) {
        this.reuseConnection = reuse;
    }

    /**
     * The array is copied in and copied out again in getPostData, so callers cannot change the
     * body after setting it. Passing null keeps the previous data.
     */
    public void setPostData(byte[] data) {
        if (data != null) {
            this.postData = data.clone();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setRetries(final int retries) {
        this.retries = retries;
    }

    void setRequestKey(String key) {
        requestKey = key;
    }

    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Parses "k=v" pairs separated by ";". Example: "a=1;b=2;c" stores a and b and skips c. For
     * "x=1=2", only the first two pieces count, so x maps to 1. Any exception, such as a null
     * argument or an unmodifiable map set through setParams, is swallowed.
     */
    public void addParams(final String param) {
        try {
            if (params == emptyHeaders) {
                params = new HashMap<String, String>();
            }

            String[] arr = param.split(";");
            for (final String p : arr) {
                String[] pair = p.split("=");
                if (pair.length >= 2) {
                    params.put(pair[0], pair[1]);
                }
            }
        } catch (Exception e) {
        }
    }

    public String getResult() {
        return result;
    }

    public byte[] getPostData() {
        return postData == null ? null : postData.clone();
    }

    public Net.HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetries() {
        return retries;
    }

    public boolean isReuseConnection() {
        return reuseConnection;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Has no effect until setNet has been called; only then is the flag set and the Net asked to
     * cancel this task.
     */
    public synchronized void cancel() {
        if (net != null) {
            cancelled = true;
            net.cancel(this);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * On the main thread the disconnect is handed to a background AsyncTask. The connection field
     * is cleared right away, whether or not the disconnect has finished.
     */
    public void abort() {
        // disconnecting may block, so keep it off the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (connection != null) {
                new DisconnectTask().execute(connection);
            }
        } else {
            disconnectQuietly();
        }

        cancelled = true;
        connection = null;
    }

    NetWorker getWorker() {
        return worker;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Disconnects a single connection off the main thread, ignoring any failure.
     */
    private static class DisconnectTask extends AsyncTask<HttpURLConnection, Void, Void> {

        protected Void doDisconnect(HttpURLConnection... conn) {
            try {
                if (conn != null && conn.length > 0) {
                    HttpURLConnection connection = conn[0];
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected Void doInBackground(HttpURLConnection... params) {
            return doDisconnect(params);
        }

    }

}
