/*
 * Generic counterpart of the auth sign adapter: it routes a parsed TResult<K> to onSuccess when
 * the code equals Result.SUCCESS, and to onFailure otherwise. It is built without a callback, and
 * the base's no-arg constructor leaves callback unset. The protected callback field must therefore
 * be assigned before a response arrives; otherwise no outcome is delivered.
 */
package com.youku.auth.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.youku.auth.callback.ICallback;
import com.youku.auth.result.Result;
import com.youku.auth.result.TResult;

public class RequestAdapter<K> extends RequestAdapterAbs<TResult<K>, ICallback<TResult<K>>> {
    public RequestAdapter() {
    }

    @Override
    @NonNull
    protected TResult<K> createResult() {
        return this.newResult();
    }

    @NonNull
    protected TResult<K> newResult() {
        return new TResult();
    }

    @Override
    protected void handleJson(JSONObject data) {
        // K is erased at run time, so "content" is parsed as a JSONObject.
        TResult result = JSON.parseObject(data.toString(), new TypeReference<TResult<K>>() {
        }, new Feature[0]);
        if (result != null) {
            if (result.getResultCode() == Result.SUCCESS) {
                this.callback.onSuccess(result);
            } else {
                this.callback.onFailure(result);
            }
        } else {
            // A null parse result reuses the base's lazily created result and marks it
            // ERROR_UNKNOWN.
            this.getResult().setResultCode(Result.ERROR_UNKNOWN);
            this.callback.onFailure(this.getResult());
        }

    }
}
