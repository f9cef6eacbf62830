/*
 * Runs one command end to end. buildRequest asks RemoteManager for the command's request class,
 * builds it with its no-arg constructor and hands it the params. httpRequest takes the URL and
 * body from that request, and parse builds the response class the same way and gives it the raw
 * bytes with the request's EncryptSpec. get and enqueue share these steps and differ only in the
 * thread that the call and the callback run on; create and request are the same factory.
 */
package cn.dallevan.base.remote;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One server call: the command's request class builds the URL and the encrypted body, the body
 * is POSTed, and the answer is parsed into a new T with the request's key. A call that fails on
 * the network gets an empty body; the callback gets null only when the request or the response
 * object cannot be built.
 */
public class RemoteObject<T extends RemoteResponse> {

    private static final String TAG = "RemoteObject";

    private final String cmd;
    private final Class<T> responseClass;
    private final SDKParams params;

    public interface GetCallback<T> {
        void done(T resp);
    }

    private RemoteObject(String cmd, Class<T> responseClass, SDKParams params) {
        this.cmd = cmd;
        this.responseClass = responseClass;
        this.params = params;
    }

    public static <T extends RemoteResponse> RemoteObject<T> create(String cmd, Class<T> responseClass, SDKParams params) {
        return new RemoteObject<>(cmd, responseClass, params);
    }

    public static <T extends RemoteResponse> RemoteObject<T> request(String cmd, Class<T> responseClass, SDKParams params) {
        return create(cmd, responseClass, params);
    }

    /**
     * Calls on this thread and answers before returning.
     */
    public void get(GetCallback<T> callback) {
        RemoteRequest request = buildRequest();
        if (request == null) {
            callback.done(null);
            return;
        }
        byte[] body = null;
        try {
            // A non-2xx status still returns a response whose body is parsed like any other; only
            // I/O and runtime errors leave body null.
            Response response = RemoteManager.getInstance().client().newCall(httpRequest(request)).execute();
            body = response.body().bytes();
            response.close();
        } catch (IOException | RuntimeException e) {
            LogHelper.w(TAG, cmd + " network error: " + e);
        }
        // The callback runs exactly once here, whether or not the network step succeeded.
        callback.done(parse(request, body));
    }

    /**
     * Calls on the HTTP client's thread; the callback runs there.
     */
    public void enqueue(final GetCallback<T> callback) {
        final RemoteRequest request = buildRequest();
        if (request == null) {
            callback.done(null);
            return;
        }
        Request httpRequest;
        try {
            // The URL and body are built before enqueueing, so an error from getURL, getBody or
            // OkHttp's URL check still reaches the callback, as an answer parsed from a null body.
            httpRequest = httpRequest(request);
        } catch (RuntimeException e) {
            LogHelper.w(TAG, cmd + " cannot be sent: " + e);
            callback.done(parse(request, null));
            return;
        }
        RemoteManager.getInstance().client().newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.w(TAG, cmd + " network error: " + e);
                callback.done(parse(request, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for every HTTP status, so server error pages are parsed
                // here too.
                byte[] body = response.body().bytes();
                response.close();
                callback.done(parse(request, body));
            }
        });
    }

    private RemoteRequest buildRequest() {
        Class<? extends RemoteRequest> requestClass = RemoteManager.getInstance().requestClass(cmd);
        if (requestClass == null) {
            LogHelper.e(TAG, "no request class for " + cmd);
            return null;
        }
        try {
            // newInstance needs a public no-arg constructor. Any failure there or in init is
            // logged and ends as a null answer.
            RemoteRequest request = requestClass.newInstance();
            request.init(params);
            return request;
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot build request " + cmd + ": " + e);
            return null;
        }
    }

    private Request httpRequest(RemoteRequest request) {
        return new Request.Builder().url(request.getURL(cmd)).post(request.getBody()).build();
    }

    private T parse(RemoteRequest request, byte[] body) {
        try {
            T response = responseClass.newInstance();
            // The request id is a new random UUID made for each answer; it is generated here and
            // is not sent with the request.
            response.parseBody(body, request.getEncryptSpec(), UUID.randomUUID().toString());
            return response;
        } catch (Exception e) {
            LogHelper.e(TAG, "cannot read answer of " + cmd + ": " + e);
            return null;
        }
    }
}
