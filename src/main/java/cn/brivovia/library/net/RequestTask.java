/*
 * Makes one JSON POST call. addParam collects fields, and execute queues a RequestRunnable on
 * ThreadPool. On that pool thread, request sends the body, parses the reply into an AGResponseBody
 * and hands it to deliver. deliver posts a DeliverTask to the main looper, which calls onSuccess
 * or onFailure depending on the state code. The element type of data comes from the listener's
 * generic interface, by reflection.
 */
package cn.brivovia.library.net;

import android.os.Handler;
import android.os.Looper;

import cn.brivovia.library.net.model.AGResponseBody;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.library.thread.ThreadPool;
import cn.brivovia.library.thread.task.NGRunnableEnum;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求：POST {"data":{参数}}（JSON），响应为 AGResponseBody，state.code 为 200 时成功。
 * 在网络线程执行，结果在主线程回调；网络或解析错误时 onFailure 的 code 为 -1。
 */
public class RequestTask<T> {

    static final Logger LOG = Logger.getLogger(RequestTask.class.getName());

    /**
     * The single code for all local failures (non-200 HTTP, I/O or parse errors), which keeps them
     * apart from server codes such as 200.
     */
    static final int CODE_ERROR = -1;
    /**
     * Milliseconds, applied separately to connect and to each read, so one call can take longer
     * than 15 s in total.
     */
    static final int TIMEOUT = 15000;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    final String url;
    final OnRequestListener<T> listener;
    /**
     * Insertion-ordered; adding a key twice replaces its value.
     */
    final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public RequestTask(String url, OnRequestListener<T> listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Returns this for chaining: addParam("id", 1) followed by execute() sends the body
     * {"data":{"id":1}}.
     */
    public RequestTask<T> addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Returns at once; the result arrives later on the main thread.
     */
    public void execute() {
        ThreadPool.execute(new RequestRunnable<T>(this));
    }

    /**
     * 同步执行请求，返回解析后的响应
     */
    AGResponseBody<T> request() {
        try {
            JSONObject body = new JSONObject();
            body.put("data", new JSONObject(params));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The write happens before getResponseCode, because reading the response closes the
            // request body.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toJSONString().getBytes("UTF-8"));
            } finally {
                // Closed in finally, so the stream does not stay open when the write throws.
                out.close();
            }
            int httpCode = connection.getResponseCode();
            // Any other status, for example 404, becomes code -1 with msg "http 404", and the body
            // is not read.
            if (httpCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return new AGResponseBody<T>(CODE_ERROR, "http " + httpCode);
            }
            String text = read(connection.getInputStream());
            connection.disconnect();
            return parse(text);
        } catch (Exception e) {
            LOG.warn(e);
            return new AGResponseBody<T>(CODE_ERROR, String.valueOf(e.getMessage()));
        }
    }

    AGResponseBody<T> parse(String text) {
        JSONObject root = JSON.parseObject(text);
        AGResponseBody<T> response = new AGResponseBody<T>();
        response.setState(root.getObject("state", AGResponseBody.State.class));
        // A reply without a state object becomes a -1 error, so every returned body has a non-null
        // state.
        if (response.getState() == null) {
            return new AGResponseBody<T>(CODE_ERROR, "no state");
        }
        Type dataType = getDataType();
        // data stays null when the listener gives no usable type argument or the reply has no data
        // field.
        if (dataType != null && root.get("data") != null) {
            response.setData(root.<T>getObject("data", dataType));
        }
        return response;
    }

    /**
     * 数据类型取自 listener 实现 OnRequestListener 时给出的类型参数
     */
    private Type getDataType() {
        // Only the interfaces that the listener's own class declares are checked. An anonymous new
        // OnRequestListener<Foo>() {} yields Foo. A lambda, or a class that inherits the interface
        // from a superclass, yields no match, so null is returned.
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == OnRequestListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return null;
    }

    void deliver(AGResponseBody<T> response) {
        // Posting keeps both callbacks on the main thread whatever thread the request ran on.
        MAIN_HANDLER.post(new DeliverTask<T>(listener, response));
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole byte stream is decoded at once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public interface OnRequestListener<T> {

        void onSuccess(AGResponseBody<T> data);

        void onFailure(AGResponseBody<T> data);
    }

    static class RequestRunnable<T> extends cn.brivovia.library.thread.task.PriorityRunnable {

        final RequestTask<T> task;

        RequestRunnable(RequestTask<T> task) {
            // Tagged with RequestTask.class and the NETWORK category for ThreadPool's scheduling.
            super(RequestTask.class, NGRunnableEnum.NETWORK);
            this.task = task;
        }

        @Override
        public void run() {
            // Runs the blocking request on the pool thread; only the delivery moves to the main
            // thread.
            task.deliver(task.request());
        }
    }

    static class DeliverTask<T> implements Runnable {

        final OnRequestListener<T> listener;
        final AGResponseBody<T> response;

        DeliverTask(OnRequestListener<T> listener, AGResponseBody<T> response) {
            this.listener = listener;
            this.response = response;
        }

        @Override
        public void run() {
            // State is never null here, since request only returns error bodies built with a state
            // or parsed bodies checked for one; any code other than 200, including -1, goes to
            // onFailure.
            if (response.getState().getCode() == AGResponseBody.CODE_SUCCESS) {
                listener.onSuccess(response);
            } else {
                listener.onFailure(response);
            }
        }
    }
}
