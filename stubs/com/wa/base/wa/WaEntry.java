// Stand-in for the outside WA analytics SDK's entry point: items submitted are kept in memory as
// backtick query lines and POSTed, one line each, to the server URL of the app's WaConfig.
package com.wa.base.wa;

import android.util.Log;

import com.wa.base.wa.cache.ParamCache;
import com.wa.base.wa.config.Prefs2;

import cn.brivovia.library.module.WaConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaEntry {
    /**
     * Upload trigger: the app is quitting, so what is cached goes out now on the caller's thread.
     */
    public static final int UPLOAD_ON_EXIT = 4;
    /**
     * Upload trigger: the cache reached a batch.
     */
    public static final int UPLOAD_ON_BATCH = 1;
    private static final String TAG = "WaEntry";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    static IWaItem.IWaProtocolHelper protocolHelper = new DefaultProtocolHelper();
    private static final List<String> cache = new ArrayList<>();

    public enum AggTmCfg {
        BEGIN, END
    }

    /**
     * Told when an upload of a tag ends.
     */
    public static class UploadCallback {
        protected final long time;
        protected final long interval;
        protected final boolean immediate;

        public UploadCallback(long time, long interval, boolean immediate) {
            this.time = time;
            this.interval = interval;
            this.immediate = immediate;
        }

        public void onUploadFinished(int secondcount, int status, float ratio, Object protocol) {
        }
    }

    /**
     * Caches one item: its protocol body, the builder's params and the extra key/value pairs.
     */
    public static void submit(String tag, IWaItem item, ReportBuilder builder, String[] params) {
        HashMap<String, String> body = new HashMap<>();
        new WaCacheItemAdapter(item, tag).onFillProtocolBodyData(body);
        QueryBuilder query = QueryBuilder.create().putAll(body);
        ParamCache paramCache = builder.getCache();
        query.putAll(paramCache.getParams());
        for (Map.Entry<String, Object> entry : paramCache.getTypedParams().entrySet()) {
            query.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                query.put(params[i], params[i + 1]);
            }
        }
        int size;
        synchronized (cache) {
            cache.add(query.build());
            size = cache.size();
        }
        if (size >= Prefs2.DEFAULT_BATCH_SIZE) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    a(UPLOAD_ON_BATCH);
                }
            }, TAG).start();
        }
    }

    /**
     * Sends every cached line; they stay cached when the send fails or uploads are off.
     *
     * @param trigger UPLOAD_ON_EXIT or UPLOAD_ON_BATCH
     */
    public static void a(int trigger) {
        WaConfig config = WaConfig.getInstance();
        if (config == null || !config.isUploadEnabled()) {
            return;
        }
        List<String> lines;
        synchronized (cache) {
            if (cache.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(cache);
            cache.clear();
        }
        StringBuilder body = new StringBuilder();
        for (String line : lines) {
            body.append(line).append('\n');
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(config.getServerUrl() + "?app=" + config.getWaId()
                    + "&trigger=" + trigger).openConnection();
            try {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes(UTF_8));
                out.close();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("http " + conn.getResponseCode());
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
            synchronized (cache) {
                cache.addAll(0, lines);
            }
        }
    }

    static int cachedCount() {
        synchronized (cache) {
            return cache.size();
        }
    }
}
