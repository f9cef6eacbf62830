/*
 * Forwards native events to the page of one view. Callers register event names with ids, and post
 * sends a JsEvent through NotifyCenter. onNotify passes the event to onEvent, which acts only for
 * registered names. onEvent builds a javascript: url from SCRIPT_TEMPLATE and loads it on the main
 * thread through LoadUrlTask. checkEventMap later recognises such urls by the template prefix.
 */
package cn.brivovia.uikit.webview.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.brivovia.library.eventbus.NotifyCenter;
import cn.brivovia.uikit.webview.IWebView;
import cn.brivovia.uikit.webview.bridge.JsBridge;
import cn.brivovia.uikit.webview.bridge.JsEvent;

import com.selberix.framework.basic.INotify;
import com.selberix.framework.basic.Notification;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class JsEventCenter implements IEventCenter, INotify {

    /**
     * Shared by all instances; posting here moves loadUrl onto the main looper, whatever thread
     * onEvent runs on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    WeakReference<IWebView> viewRef;
    private HashMap<String, Object> eventMap = new HashMap<>();

    public static final String TAG = JsEventCenter.class.getName();
    private static final String SCRIPT_TEMPLATE = "javascript:if(window.JSBridge && JSBridge.onEvent)  JSBridge.onEvent('%s', '%s', '%s');";

    public JsEventCenter(IWebView view) {
        viewRef = new WeakReference<IWebView>(view);
        NotifyCenter.getInstance().register(this);
    }

    @Override
    public void register(JsEvent event) {
        eventMap.put(event.name, event.id);
    }

    @Override
    public void unregister(String name) {
        eventMap.remove(name);
    }

    private Object getRegisteredData(String name) {
        if (eventMap.containsKey(name)) {
            return eventMap.get(name);
        } else {
            return null;
        }
    }

    @Override
    public void onNotify(Notification notification) {
        // Only notifications posted with TAG, as post does, carry a JsEvent under that key.
        if (TAG.equals(notification.id)) {
            JsEvent event = null;
            if (notification.bundleData != null) {
                event = notification.bundleData.getParcelable("JsEvent");
            }
            if (event != null) {
                onEvent(event);
            }
        }
    }

    @Override
    public void onEvent(JsEvent event) {
        if (getRegisteredData(event.name) != null) {
            // Backslashes are escaped first, so the backslashes added for quotes and line breaks
            // are not doubled. For example, event login with data it's and id 7 gives
            // onEvent('login', 'it\'s', '7'), and data 50% becomes 50%25.
            String id = String.valueOf(getRegisteredData(event.name));
            // the data stays inside its quoted literal, and the web view percent-decodes a javascript: url
            String data = String.valueOf(event.getData()).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
            String script = String.format(SCRIPT_TEMPLATE, event.name, data, id);
            mainHandler.post(new LoadUrlTask(this, script));
        }
    }

    @Override
    public void post(JsEvent event) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("JsEvent", event);
        NotifyCenter.getInstance().post(new Notification(TAG, bundle));
    }

    @Override
    public void clear() {
        eventMap.clear();
    }

    @Override
    public boolean isEventPrefix(String url) {
        // Compares against the template text before the first %s, which ends at onEvent(' ; an
        // empty or null url gives false.
        return !TextUtils.isEmpty(url) && url.startsWith(SCRIPT_TEMPLATE.substring(0, SCRIPT_TEMPLATE.indexOf("%s")));
    }

    @Override
    public boolean isInFilter(String url) {
        // A registered name found anywhere in the url counts as a match; an empty map gives false.
        for (String key : eventMap.keySet()) {
            if (url.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return false only for an event script whose event is not in eventMap
     */
    @Override
    public boolean checkEventMap(String url) {
        // Event scripts pass only if their name is registered, and urls where JsBridge.isJsPrefix
        // holds pass untouched. Any other url clears all registrations and then passes.
        if (isEventPrefix(url)) {
            return isInFilter(url);
        } else if (!JsBridge.isJsPrefix(url)) {
            eventMap.clear();
        }
        return true;
    }
}
