/*
 * Sends one server request for the given api and params and reports the parsed response to the
 * callback, as success or failure according to isSuccess.
 */
package cn.dallevan.base.task;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.remote.RemoteObject;
import cn.dallevan.base.remote.RemoteResponse;

/**
 * 服务器接口请求任务。
 */
public class RemoteTask<T extends RemoteResponse> extends Task {

  private String api;
  private SDKParams params;

  private Class<T> responseClass;

  public RemoteTask(String api, Class<T> clazz, Callback<T> callback) {
    super(callback);
    this.api = api;
    responseClass = clazz;
  }

  public void setParams(SDKParams params) {
    this.params = params;
  }

  /**
   * By default this reads the response's own success flag; subclasses can override it to judge
   * responses differently.
   */
  protected boolean isSuccess(T response) {
    return response.success();
  }

  @Override
  public void run() {
    // Params stay null unless setParams was called first, and are passed to the request as they
    // are.
    RemoteObject.request(api, responseClass, params).enqueue(new RemoteObject.GetCallback<T>() {
      @Override
      public void done(final T response) {
        if (isSuccess(response)) {
          getCallback().onSuccess(response);
        } else {
          getCallback().onFailed(response);
        }
      }
    });
  }

  @Override
  public String toString() {
    String result = "{Remote:" + api;
    result += "}";
    return result;
  }
}
