/*
 * Contract for a per-view registry of named JavaScript events: posted events reach the page, and
 * urls are checked against registered names.
 */
package cn.brivovia.uikit.webview.event;

import cn.brivovia.uikit.webview.bridge.JsEvent;

public interface IEventCenter {

    void register(JsEvent event);

    void unregister(String name);

    void onEvent(JsEvent event);

    void post(JsEvent event);

    void clear();

    boolean checkEventMap(String url);

    boolean isEventPrefix(String url);

    boolean isInFilter(String url);
}
