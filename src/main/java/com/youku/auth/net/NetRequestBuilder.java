/*
 * Builds an outgoing request from a Param object, a URL and an adapter, using chained setters. The
 * body is produced lazily: the Param is converted to a JSON object, optional base, device and
 * extra info are added according to the Param's flags, and the result is wrapped according to
 * useMtop. build then stamps the adapter with the same nonce and wrapping mode before handing the
 * builder to NetRequest.
 */
package com.youku.auth.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.auth.adapter.RequestAdapterAbs;
import com.youku.auth.param.Param;
import com.youku.auth.utils.Logger;
import com.youku.auth.utils.RequestUtil;
import com.youku.auth.utils.SysUtil;

import java.security.SecureRandom;
import java.util.Map;

/**
 * 用于将Param对象元素转化成Json格式体
 */
public class NetRequestBuilder {

    private Context context;
    private RequestAdapterAbs adapter;
    private String url;
    private String body;
    private Param param;
    private Map<String, String> headers;
    private String nonce;
    private boolean useMtop;

    public NetRequestBuilder(Context ctx) {
        this.context = ctx;
        // A random nonce is fixed per builder. It goes into the base info and also becomes the
        // adapter's tag in build, which ties the request to its response handling.
        nonce = String.valueOf(new SecureRandom().nextLong());
        // The global setting is copied at construction, so changing NetSettings later does not
        // affect builders that already exist.
        useMtop = NetSettings.useMtop;
    }

    /**
     * Validation runs on every call. The JSON body is computed only while body is empty, so
     * getBody and build share one body and the nonce inside it does not change.
     */
    private void prepareBody() {
        if (param != null && !param.isValid()) {
            throw new IllegalArgumentException(param.getClass() + "'s value is not valid");
        }

        if (TextUtils.isEmpty(body) && param != null) {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(param);
            if (param.withBaseInfo) {
                RequestUtil.addBaseInfo(jsonObject, context, SysUtil.getAppKey(), nonce);
            }

            if (param.withDeviceInfo) {
                RequestUtil.addDeviceInfo(jsonObject, context);
            }

            if (param.withExtraInfo) {
                RequestUtil.addExtraInfo(jsonObject, context);
            }

            // Wrapping depends on useMtop, and build tells the adapter the same flag, so it can
            // read the response in the matching form.
            body = RequestUtil.wrapData(jsonObject.toString(), useMtop);
        }
    }

    Context getContext() {
        return context;
    }

    public NetRequestBuilder setAdapter(RequestAdapterAbs adapter) {
        this.adapter = adapter;
        return this;
    }

    public NetRequestBuilder setParam(Param param) {
        this.param = param;
        return this;
    }

    public NetRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    String getUrl() {
        return url;
    }

    boolean isUseMtop() {
        return useMtop;
    }

    public String getBody() {
        prepareBody();
        return body;
    }

    public RequestAdapterAbs getAdapter() {
        return adapter;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * prepareBody runs first so that invalid params fail here, before the adapter is touched.
     */
    public NetRequest build() {
        prepareBody();
        if (adapter != null) {
            adapter.setTag(nonce);
            adapter.setDataWrapped(useMtop);
        }

        Logger.debug("Build request", "useMtop", useMtop);
        return new NetRequest(this);
    }

}
