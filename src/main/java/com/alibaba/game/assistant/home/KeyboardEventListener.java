/*
 * Passes keyboard visibility changes to web content as a "keyboardEvent" JsEvent, posted through
 * EventCenter with a JSON status of open or close. When the keyboard closes, it also asks the
 * owning HomeFragment to hide the navigation bar again.
 */
package com.alibaba.game.assistant.home;

import cn.brivovia.library.eventbus.EventCenter;
import cn.brivovia.uikit.webview.KeyboardStatusDetector;
import cn.brivovia.uikit.webview.bridge.JsEvent;

class KeyboardEventListener implements KeyboardStatusDetector.KeyboardVisibilityListener {

    private static final String OPEN_STATUS = "{\"status\":\"open\"}";
    private static final String CLOSE_STATUS = "{\"status\":\"close\"}";

    final HomeFragment fragment;

    KeyboardEventListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        JsEvent event = new JsEvent();
        event.name = "keyboardEvent";
        if (visible) {
            event.data = OPEN_STATUS;
        } else {
            event.data = CLOSE_STATUS;
        }
        EventCenter.getInstance().post(event.buildNotification());
        if (!visible) {
            fragment.hideBottomUIMenu();
        }
    }
}
