/*
 * Lets page script call JsBridge.callNative through an object the web view exposes. The call
 * always runs on the main thread, and its String answer goes back to the script synchronously.
 */
package cn.brivovia.uikit.webview.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.brivovia.uikit.webview.AGWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * window.JSBridge.callNative(message): the same call as prompt(message), for API 17+. The page's
 * call arrives on the JavaBridge thread and runs on the main thread, as a prompt would.
 */
public class JSInterface {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    final AGWebView view;

    public JSInterface(AGWebView view) {
        this.view = view;
    }

    @JavascriptInterface
    public String callNative(final String message) {
        // On the main thread the call runs directly; posting it and then waiting would block the
        // very thread that has to run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return JsBridge.callNative(view, message);
        }
        FutureTask<String> task = new FutureTask<>(new NativeCall(view, message));
        MAIN_HANDLER.post(task);
        try {
            // The calling thread blocks here until the main thread has run the call; any failure
            // while waiting or running gives null.
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }

    static class NativeCall implements Callable<String> {
        final AGWebView view;
        final String message;

        NativeCall(AGWebView view, String message) {
            this.view = view;
            this.message = message;
        }

        @Override
        public String call() {
            return JsBridge.callNative(view, message);
        }
    }
}
