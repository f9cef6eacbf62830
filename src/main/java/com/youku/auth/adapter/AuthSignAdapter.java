/*
 * Turns a response JSON into a TResult<AuthSign> and routes it to the callback: onSuccess when the
 * parsed code equals Result.SUCCESS, onFailure otherwise. The base class handles headers, body
 * decoding and transport errors before it calls handleJson. The constructor hands the callback to
 * the base, which rejects null.
 */
package com.youku.auth.adapter;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.youku.auth.callback.ICallback;
import com.youku.auth.data.AuthSign;
import com.youku.auth.result.Result;
import com.youku.auth.result.TResult;

public class AuthSignAdapter extends RequestAdapterAbs<TResult<AuthSign>, ICallback<TResult<AuthSign>>> {
    public AuthSignAdapter(ICallback<TResult<AuthSign>> callback) {
        super(callback);

    }

    @Override
    @NonNull
    protected TResult<AuthSign> createResult() {
        return this.newResult();
    }

    @NonNull
    protected TResult<AuthSign> newResult() {
        return new TResult();
    }

    @Override
    protected void handleJson(JSONObject data) {
        // Re-serializes the object and parses it with a TypeReference so that the content is typed
        // as AuthSign.
        TResult result = JSON.parseObject(data.toString(), new TypeReference<TResult<AuthSign>>() {
        }, new Feature[0]);
        if (result != null) {
            if (result.getResultCode() == Result.SUCCESS) {
                this.callback.onSuccess(result);
            } else {
                this.callback.onFailure(result);
            }
        } else {
            // A null parse result is reported as ERROR_UNKNOWN on the base's shared result object.
            this.getResult().setResultCode(Result.ERROR_UNKNOWN);
            this.callback.onFailure(this.getResult());
        }

    }
}
