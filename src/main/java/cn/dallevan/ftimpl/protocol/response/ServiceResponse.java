/*
 * Keeps the raw data object of an H5 service reply for getData, on success and on failure alike.
 * It always reports the data as handled, so the page receives it unchanged.
 */
package cn.dallevan.ftimpl.protocol.response;

import com.google.gson.JsonObject;

import cn.dallevan.ftimpl.protocol.FtResponse;

/**
 * H5 服务请求的应答，原样保留 data
 */
public class ServiceResponse extends FtResponse {
    private JsonObject data;

    @Override
    protected boolean handleData(JsonObject data) {
        this.data = data;
        return true;
    }

    @Override
    protected boolean handleFailedData(JsonObject data) {
        this.data = data;
        return true;
    }

    public JsonObject getData() {
        return data;
    }
}
