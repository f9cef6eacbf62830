/*
 * Turns the result of a calendar insert into a JavaScript reply. Success sends the Uri as text;
 * failure sends the exception's message, first asking the hosting Activity for calendar permission
 * when the error code is above CalendarUtil's permission threshold.
 */
package cn.brivovia.uikit.browser;

import android.app.Activity;
import android.net.Uri;

import cn.brivovia.library.util.CalendarUtil;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.bridge.JsCallback;

final class InsertCalendarCallback implements ActionCallback {
    final JsCallback callback;
    final IWebView view;

    InsertCalendarCallback(JsCallback callback, IWebView view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onSuccess(Object data) {
        dispatchUri((Uri) data);
    }

    public void dispatchUri(Uri uri) {
        callback.success(uri.toString());
    }

    @Override
    public void onFailure(int errorCode, Throwable exception) {
        // The permission request needs an Activity, so a view with any other context only gets the
        // failure reply; the failure is sent in both cases.
        if (view.getContext() instanceof Activity && errorCode > CalendarUtil.PERMISSION_ERROR_THRESHOLD) {
            CalendarUtil.requestCalendarPermission((Activity) view.getContext(), CalendarUtil.PERMISSION_REQUEST_CODE);
        }

        callback.fail(exception.getMessage());
    }
}
