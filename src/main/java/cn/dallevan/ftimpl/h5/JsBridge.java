/*
 * Bridges page JavaScript and native code in a WebView. handlePrompt checks the page against the
 * UrlSecurityHelper whitelist on the UI thread and hands allowed protocol strings to
 * JsBridgeRouter; answers go back through sendResponse, which wraps a ServiceResponse as JSON, and
 * sendCallback, which builds a guarded onCallback call run on the UI thread.
 */
package cn.dallevan.ftimpl.h5;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.UIHandler;
import cn.dallevan.ftimpl.h5.jsbridge.JsBridgeRouter;
import cn.dallevan.ftimpl.protocol.response.ServiceResponse;

public class JsBridge {

    private static final String JS_OBJECT_NAME = NativeWebView.JS_INTERFACE_NAME;
    public static final String JS_PREFIX = "javascript:";
    /**
     * After formatting with onCallback twice, e.g. for interface name N: "if(window.N &&
     * N.onCallback) N.onCallback(", so the call is skipped when the page defines no such function.
     */
    public static final String CALLBACK_SCRIPT_FORMAT = "if(window." + JS_OBJECT_NAME + " && " + JS_OBJECT_NAME + ".%s)"
            + " "+JS_OBJECT_NAME+"." + "%s(";
    public static final String CALLBACK_METHOD = "onCallback";

    public static String handlePrompt(final WebView webView, final String protocolStr){
        LogHelper.d(JS_OBJECT_NAME , "prompt:\n" + protocolStr);
        // 发起调用的页面：调用到达时读取，页面可能在下面的检查执行前已跳转；它与当前页面都须在白名单内
        final String callerUrl = webView instanceof NativeWebView ? ((NativeWebView) webView).pageUrl : null;

        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                String webviewurl = webView.getUrl();
                LogHelper.d(JS_OBJECT_NAME , "webviewurl = " + webviewurl);
                int checkResult = UrlSecurityHelper.getInstance().checkUrl(webviewurl);
                // Both URLs must pass: the caller's URL is checked only when the current one is
                // allowed, and then its result and URL replace the current ones.
                if (callerUrl != null && UrlSecurityHelper.RESULT_ALLOWED == checkResult) {
                    webviewurl = callerUrl;
                    checkResult = UrlSecurityHelper.getInstance().checkUrl(callerUrl);
                }
                if(UrlSecurityHelper.RESULT_ALLOWED == checkResult){
                    // A null or empty protocol string passes the check but is only logged, not
                    // dispatched.
                    if(protocolStr!=null && !"".equals(protocolStr)){
                        JsBridgeRouter.dispatch(webView, protocolStr);
                    }else{
                        LogHelper.d(JS_OBJECT_NAME , "判断有额问题啊");
                    }

                }else{
                    LogHelper.stat(BizStat.H5_WHITE_LIST_ERROR_COLLECTION).add("url",webviewurl).commit();
                    LogHelper.d(JS_OBJECT_NAME , "prompt:该域名无权限进行js交互");
                }
            }
        });
        // Returns null at once; the check and dispatch run later, so the prompt result never
        // carries the call's answer.
        return null;
    }

    /**
     * 回调js
     * @param script
     */
    public static void sendCallback(WebView webView,String script, int callbackId){
        // Example: callbackId 7 and content {"a":1} give a statement ending
        // N.onCallback(7,'{"a":1}').
        final String callStatement = buildCallbackScript(callbackId, script);

        dispatchJs(webView,callStatement);
    }


    private static void dispatchJs(final WebView webView, final String callStatement) {
        LogHelper.d(JS_OBJECT_NAME , "callJS");
        // WebView calls must run on the UI thread; from other threads the script is posted to the
        // WebView's own queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executeJs(webView, callStatement);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    executeJs(webView, callStatement);
                }
            });
        }
    }

    /**
     * 执行JS脚本
     * @param webView
     * @param chunk
     */
    public static void executeJs(WebView webView, final String chunk){
        try {
            // Before KitKat there is no evaluateJavascript, so the script runs as a javascript:
            // URL, with the prefix added when absent.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ) {
                synchronized (JsBridge.class) {
                    try {
                        String script = chunk;
                        if (!script.startsWith(JS_PREFIX)) {
                            script = JS_PREFIX + script;
                        }
                        LogHelper.d(JS_OBJECT_NAME , "loadUrl:\n" + script);
                        webView.loadUrl(script);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                synchronized(JsBridge.class) {
                    LogHelper.d(JS_OBJECT_NAME , "evaluateJavascript:\n" + chunk);
                    webView.evaluateJavascript(chunk, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildCallbackScript(int callbackId, String content){
        String statement = String.format(CALLBACK_SCRIPT_FORMAT, CALLBACK_METHOD, CALLBACK_METHOD);
        // 转义反斜杠和单引号，避免内容跳出JS字符串
        String escaped = content == null ? null : content.replace("\\", "\\\\").replace("'", "\\'");
        StringBuilder builder = new StringBuilder(statement);
        // Example: content it's becomes it\'s inside the quotes; null content appends the text
        // null, giving the JS string 'null'.
        builder.append(callbackId)
                .append(",")
                .append("'")
                .append(escaped)
                .append("'")
                .append(")");
        return builder.toString();
    }

    /**
     * 如果返回值中data不为空，则返回data
     * @param response
     */
    public static void sendResponse(WebView webView, ServiceResponse response, int callbackId){

        // Builds {"state":{"code":..,"msg":..},"data":..}, leaving out data when the response has
        // none.
        JsonObject jsonObject = new JsonObject();

        JsonObject state = new JsonObject();
        state.addProperty("code", response.stateCode());
        state.addProperty("msg", response.message());

        jsonObject.add("state",state);

        JsonObject data = response.getData();
        if(data != null) {
            jsonObject.add("data", data);
        }

        logDebug(jsonObject.toString());

        sendCallback(webView, jsonObject.toString(), callbackId);
    }

    /** 打印日志 */
    private static void logDebug(String message) {
        LogHelper.d(JS_OBJECT_NAME, message);
    }
}
