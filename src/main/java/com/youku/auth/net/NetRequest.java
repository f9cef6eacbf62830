/*
 * Turns a NetRequestBuilder into a POST NetTask and runs it on a fresh Net at normal priority.
 */
package com.youku.auth.net;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * One built request. send() posts the body to the url on a network thread, and the builder's
 * adapter gets the answer there.
 */
public class NetRequest {
    private final NetRequestBuilder builder;

    public NetRequest(NetRequestBuilder builder) {
        this.builder = builder;
    }

    public boolean send() {
        // Every send makes a new task, Net and worker. The body string is encoded as UTF-8, and
        // the returned boolean is what that worker's start reports.
        NetTask task = new NetTask();
        task.setUrl(builder.getUrl());
        task.setMethod(Net.HttpMethod.METHOD_POST);
        task.setPostData(builder.getBody().getBytes(Charset.forName("UTF-8")));
        return new Net(builder.getAdapter(), Net.PRIORITY_NORMAL).execute(task);
    }

    public interface IRequestCallback {
        void onResponse(Map<String, List<String>> headerFields, byte[] content);

        void onError(int errorCode);
    }
}
