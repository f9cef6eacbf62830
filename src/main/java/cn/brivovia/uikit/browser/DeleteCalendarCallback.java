/*
 * Turns the result of a calendar delete into a JavaScript reply: success sends the Integer result
 * as text, and failure sends the exception's message while ignoring the error code.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.uikit.webview.bridge.JsCallback;

final class DeleteCalendarCallback implements ActionCallback {
    final JsCallback callback;

    DeleteCalendarCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        // The success payload must be an Integer; any other type makes this cast throw.
        dispatchResult((Integer) data);
    }

    public void dispatchResult(Integer data) {
        callback.success(data.toString());
    }

    @Override
    public void onFailure(int errorCode, Throwable exception) {
        callback.fail(exception.getMessage());
    }
}
