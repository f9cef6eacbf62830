/*
 * A success and a failure callback, both given the same Result subtype.
 */
package com.youku.auth.callback;

import com.youku.auth.result.Result;

public interface ICallback<T extends Result> {
    void onSuccess(T result);

    void onFailure(T result);
}
