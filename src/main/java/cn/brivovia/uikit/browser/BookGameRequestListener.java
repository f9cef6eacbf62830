/*
 * Relays the outcome of a request that returns no payload to a JavaScript callback, sending
 * success or failure with the server's status message and no data.
 */
package cn.brivovia.uikit.browser;

import cn.brivovia.library.net.RequestTask;
import cn.brivovia.library.net.model.AGResponseBody;
import cn.brivovia.library.net.model.AGVoid;
import cn.brivovia.uikit.webview.bridge.JsCallback;

final class BookGameRequestListener implements RequestTask.OnRequestListener<AGVoid> {
    final JsCallback callback;

    BookGameRequestListener(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(AGResponseBody<AGVoid> data) {
        // Both paths read the message from data.getState(), so the response must carry a state
        // object.
        callback.respond(true, data.getState().getMsg(), null);
    }

    @Override
    public void onFailure(AGResponseBody<AGVoid> data) {
        callback.respond(false, data.getState().getMsg(), null);
    }
}
