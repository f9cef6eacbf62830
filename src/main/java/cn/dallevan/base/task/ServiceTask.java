/*
 * run builds the call parameters, sends them through RemoteObject.enqueue and turns the answer
 * into a call on the Task callback. setParams must come before run to take effect.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;

/**
 * Calls a server service named by an H5 page. It goes out as the dynamic.request command with the
 * service name in "service"; the answer reaches the callback on success and on failure.
 */
public class ServiceTask<T extends RemoteResponse> extends Task {

    private String service;
    private SDKParams params;
    private Class<T> responseClass;

    public ServiceTask(String service, Class<T> clazz, Callback<T> callback) {
        super(callback);
        this.service = service;
        responseClass = clazz;
    }

    public void setParams(SDKParams params) {
        this.params = params;
    }

    @Override
    public void run() {
        // The service entry goes on a new SDKParams object, not on the object passed to setParams.
        SDKParams p = params == null ? new SDKParams() : new SDKParams(params);
        p.put("service", service);
        RemoteObject.request("dynamic.request", responseClass, p).enqueue(new RemoteObject.GetCallback<T>() {
            @Override
            public void done(T response) {
                // A null answer, from a request or response that could not be built, goes to
                // onFailed as null, so failure handlers must accept null.
                if (response != null && response.success()) {
                    getCallback().onSuccess(response);
                } else {
                    getCallback().onFailed(response);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "{Service:" + service + "}";
    }
}
