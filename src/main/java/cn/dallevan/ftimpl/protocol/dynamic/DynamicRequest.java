/*
 * Request body for dynamic.request, carrying a service name and a payload from an H5 page. init
 * re-parses the page's org.json object as a Gson JsonObject so the serializer can emit it. data
 * stays null when there is no "json" param, and service is "" when none is given.
 */
package cn.dallevan.ftimpl.protocol.dynamic;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FtRequest;

/**
 * dynamic.request 请求：H5 页面指定的服务名与数据
 */
public class DynamicRequest extends FtRequest {
    @Expose
    @SerializedName("service")
    private String service;

    @Expose
    @SerializedName("data")
    private JsonObject data;

    @Override
    public void init(SDKParams params) {
        service = params.get("service", "");
        // H5 传来的是 org.json 对象，转成 Gson 对象后再序列化
        JSONObject json = params.get("json", null);
        data = json == null ? null : GsonUtil.toJsonObject(json.toString());
    }
}
