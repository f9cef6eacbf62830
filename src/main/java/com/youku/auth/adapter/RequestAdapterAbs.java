package com.youku.auth.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.auth.callback.ICallback;
import com.youku.auth.net.NetRequest;
import com.youku.auth.result.Result;
import com.youku.auth.utils.RequestUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Base for network callbacks. onResponse processes headers, decodes the body into JSON, unwraps
 * "data" if configured, runs RequestUtil.processJson, and then hands the object to the subclass's
 * handleJson. Any throwable along that path, and any transport error, becomes onFailure carrying
 * one lazily created result whose code is set. Subclasses supply createResult and handleJson.
 */
public abstract class RequestAdapterAbs<T extends Result, K extends ICallback<T>> implements NetRequest.IRequestCallback {
    protected K callback;
    /**
     * Created on the first getResult call and reused, so each later failure overwrites the code on
     * the same object.
     */
    protected T result;
    private boolean dataWrapped;
    private String tag;

    protected RequestAdapterAbs() {
    }

    protected RequestAdapterAbs(K callback) {
        this.callback = callback;
        if (this.callback == null) {
            throw new IllegalArgumentException("ICallback and aResult can't be null");
        }
    }

    private JSONObject parseResponse(byte[] responseData) throws JSONException {
        // The bytes are decoded with the platform default charset. With dataWrapped,
        // {"data":{...}} yields the inner object; fastjson's getJSONObject returns null when
        // "data" is absent.
        JSONObject rootJson = JSON.parseObject(new String(responseData));
        if (this.dataWrapped) {
            rootJson = rootJson.getJSONObject("data");
        }

        RequestUtil.processJson(rootJson);
        return rootJson;
    }

    @Override
    public void onResponse(Map<String, List<String>> headerFields, byte[] content) {
        try {
            // Headers are processed before parsing, so a failure there also skips handleJson and
            // ends as ERROR_UNKNOWN.
            RequestUtil.processHeaders(headerFields);
            this.handleJson(this.parseResponse(content));
        } catch (Throwable e) {
            e.printStackTrace();
            // Calling getResult rather than reading the field ensures the object exists before
            // onFailure reads this.result.
            this.getResult().setResultCode(Result.ERROR_UNKNOWN);
            if (this.callback != null) {
                this.callback.onFailure(this.result);
            }
        }

    }

    @Override
    public void onError(int errorCode) {
        // The transport error code becomes the result code unchanged.
        this.getResult().setResultCode(errorCode);
        if (this.callback != null) {
            this.callback.onFailure(this.result);
        }

    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected abstract void handleJson(JSONObject json);

    @NonNull
    protected abstract T createResult();

    protected T getResult() {
        if (this.result == null) {
            this.result = this.createResult();
        }

        return this.result;
    }

    /**
     * Read each time a response is parsed, so it must be set before the response arrives.
     */
    public void setDataWrapped(boolean dataWrapped) {
        this.dataWrapped = dataWrapped;
    }
}
