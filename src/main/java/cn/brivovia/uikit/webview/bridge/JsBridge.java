/*
 * Splits a bridge message into namespace, callback id, action and JSON. The action is looked up
 * among the methods that register collected by reflection, then invoked with as many arguments as
 * it declares. Until register has run for a namespace, every call to it answers null. The
 * namespace map is static and shared by all web views.
 */
package cn.brivovia.uikit.webview.bridge;

import android.text.TextUtils;

import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.uikit.webview.IWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls from the page to the app. A page sends (through prompt() or window.JSBridge.callNative)
 * <pre>
 * jsbridge://&lt;namespace&gt;:&lt;callbackId&gt;/&lt;action&gt;?&lt;JSON data&gt;
 * </pre>
 * The action is a public static method of the class registered for the namespace, taking
 * (IWebView), (IWebView, JSONObject) or (IWebView, JSONObject, JsCallback). A String it returns
 * is the prompt's answer; answers through the JsCallback reach the page's JSBridge.onCallback.
 */
public class JsBridge {

    private static final Logger LOG = Logger.getLogger(JsBridge.class.getName());

    public static final String SCHEME = "jsbridge://";
    public static final String JS_PREFIX = "javascript:";

    /**
     * namespace -&gt; action name -&gt; method
     */
    public static Map<String, Map<String, Method>> methodMap = new HashMap<>();

    /**
     * Registering a namespace again replaces its whole action map. Methods are keyed by name
     * alone, so of two overloads only one survives, depending on reflection order.
     */
    public static void register(String namespace, Class<? extends IBridge> clazz) {
        Map<String, Method> actions = new HashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())
                    && types.length > 0 && types[0] == IWebView.class) {
                actions.put(method.getName(), method);
            }
        }
        methodMap.put(namespace, actions);
    }

    /**
     * @return the action's String answer; null for an action with none, and for an unknown
     * action or a message that is not a bridge call
     */
    public static String callNative(IWebView view, String message) {
        if (TextUtils.isEmpty(message) || !message.startsWith(SCHEME)) {
            return null;
        }
        String call = message.substring(SCHEME.length());
        // The first '?' splits path from JSON, so a later '?' inside the JSON stays in the data.
        int query = call.indexOf('?');
        String json = query < 0 ? "" : call.substring(query + 1);
        String path = query < 0 ? call : call.substring(0, query);
        int slash = path.indexOf('/');
        int colon = path.indexOf(':');
        if (slash < 0) {
            return null;
        }
        // A colon counts only before the slash: "app/act:x" gives namespace "app", an empty
        // callback id and action "act:x".
        String namespace = path.substring(0, colon < 0 || colon > slash ? slash : colon);
        String callbackId = colon < 0 || colon > slash ? "" : path.substring(colon + 1, slash);
        String action = path.substring(slash + 1);

        Map<String, Method> actions = methodMap.get(namespace);
        Method method = actions == null ? null : actions.get(action);
        if (method == null) {
            return null;
        }
        try {
            JSONObject data = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
            Object result;
            // The argument count follows the declared parameters: one gets the view, two add the
            // data, and any other count gets view, data and a new JsCallback. An empty query
            // becomes an empty JSONObject.
            switch (method.getParameterTypes().length) {
                case 1:
                    result = method.invoke(null, view);
                    break;
                case 2:
                    result = method.invoke(null, view, data);
                    break;
                default:
                    result = method.invoke(null, view, data, new JsCallback(view, callbackId));
                    break;
            }
            // Results that are not a String, including a void method's null, give null.
            return result instanceof String ? (String) result : null;
        } catch (Exception e) {
            // malformed JSON, or the action threw
            LOG.error(e);
        }
        return null;
    }

    public static boolean isJsPrefix(String url) {
        return url != null && url.startsWith(JS_PREFIX);
    }
}
