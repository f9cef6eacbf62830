/*
 * Task callback that relays a service task's outcome back to the web page, tagged with the
 * callbackId the JavaScript side supplied so the page can match the reply to its call.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.task.Task;
import cn.dallevan.ftimpl.h5.JsBridge;
import cn.dallevan.ftimpl.protocol.response.ServiceResponse;

final class RequestCallback extends Task.NoOpCallback {
    final int callbackId;
    final WebView view;

    RequestCallback(WebView view, int callbackId) {
        this.view = view;
        this.callbackId = callbackId;
    }

    /**
     * Both outcomes are cast to ServiceResponse and sent through the identical bridge call, so any
     * distinction the page sees lives in the response itself.
     */
    @Override
    public void onFailed(Object t) {
        respondFailure((ServiceResponse) t);
    }

    @Override
    public void onSuccess(Object t) {
        respondSuccess((ServiceResponse) t);
    }

    public void respondSuccess(ServiceResponse response) {
        JsBridge.sendResponse(view, response, callbackId);
    }

    public void respondFailure(ServiceResponse response) {
        JsBridge.sendResponse(view, response, callbackId);
    }
}
