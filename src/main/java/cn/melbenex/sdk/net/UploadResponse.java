/*
 * parse accepts any data object, so read's result depends only on the state code.
 */
package cn.melbenex.sdk.net;

import com.google.gson.JsonObject;

/**
 * Answer of log.collect.agasdklog; only the state matters.
 */
public class UploadResponse extends BaseResponse {
    @Override
    protected boolean parse(JsonObject data) {
        return true;
    }
}
