/*
 * Wraps a result as {"success","msg","data"} JSON, escapes it for a single-quoted JavaScript
 * string and runs it through the view's callJS, which moves it to the main thread. One instance
 * keeps one callback id, so every respond or send reaches the same page callback.
 */
package cn.brivovia.uikit.webview.bridge;

import cn.brivovia.uikit.webview.IWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers one page call; may answer many times (download progress). The page gets
 * JSBridge.onCallback('&lt;callbackId&gt;', '{"success":..,"msg":..,"data":..}').
 */
public class JsCallback {

    private static final String SCRIPT_TEMPLATE = "if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback('%s', '%s');";

    final IWebView view;
    final String callbackId;

    public JsCallback(IWebView view, String callbackId) {
        this.view = view;
        this.callbackId = callbackId;
    }

    /**
     * @param data a JSON object or array goes to the page as JSON, any other text as a string
     */
    public void respond(boolean success, String msg, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("msg", msg);
            if (data != null) {
                json.put("data", toJson(data));
            }
        } catch (JSONException e) {
            // keys are never null
        }
        send(json.toString());
    }

    public void success(String data) {
        respond(true, "", data);
    }

    public void success(JSONObject data) {
        // A null object sends no "data" key, just like fail.
        respond(true, "", data == null ? null : data.toString());
    }

    public void fail(String msg) {
        respond(false, msg, null);
    }

    /**
     * Sends the JSON text as it is.
     */
    public void send(String json) {
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled; it's becomes it\'s inside the quoted argument.
        String escaped = json.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        view.callJS(String.format(SCRIPT_TEMPLATE, callbackId, escaped));
    }

    private static Object toJson(String data) {
        try {
            // Only a leading brace or bracket is tried as JSON, so "12" or "true" stay strings;
            // text that fails to parse is sent as it came.
            if (data.startsWith("{")) {
                return new JSONObject(data);
            } else if (data.startsWith("[")) {
                return new JSONArray(data);
            }
        } catch (JSONException e) {
            // not JSON: sent as text
        }
        return data;
    }
}
