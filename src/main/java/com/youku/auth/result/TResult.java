/*
 * A result that adds a typed payload, read from the content or data key.
 */
package com.youku.auth.result;

import com.alibaba.fastjson.annotation.JSONField;

public class TResult<T> extends Result {
    /**
     * 返回值: 请求数据
     */
    @JSONField(alternateNames = "data", name = CONTENT)
    public T data;
}
