/*
 * Carries out navigation requests for the app. A URL is parsed by UrlParser into a page type plus
 * string parameters. The page type is mapped by the converter to a class, and that class is
 * started as a fragment through the framework environment. Intents are either broadcast (pull-up
 * action) or started from the current activity. If there is no current activity, nothing happens.
 * The two Fragment overloads do nothing.
 */
package com.alibaba.game.assistant.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.brivovia.library.navigator.Converter;
import cn.brivovia.library.navigator.INavigator;
import cn.brivovia.uikit.framework.AGBaseActivity;

import com.alibaba.game.assistant.MainApp;
import com.selberix.framework.basic.FrameworkFacade;

import java.util.Map;

public class AGNavigator implements INavigator {

    public static final String ACTION_LAUNCH = "com.selberix.snailgame.wdqk.action.LAUNCH";

    public static final String ACTION_MAIN = "com.selberix.snailgame.wdqk.action.MAIN";

    public static final String ACTION_PULL_UP = "com.selberix.snailgame.wdqk.action.PULL_UP";

    public static final String ACTION_TYPE_KEY = "action_type";

    /**
     * Maps page-type strings to classes. A null result means the type is unknown, and the request
     * is dropped.
     */
    Converter<String, Class<?>> converter;

    public AGNavigator(Converter<String, Class<?>> converter) {
        this.converter = converter;
    }

    @Override
    public void toggle(String url) {
        if (UrlParser.isValidUrl(url)) {
            UrlParser parser = new UrlParser(url);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(parser.getPageType())) {
                if (parser.getParams() != null && parser.getParams().size() > 0) {
                    for (Map.Entry<String, String> entry : parser.getParams().entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                toggle(parser.getPageType(), bundle);
            }
        }
    }

    @Override
    public void toggle(String pageType, Bundle bundle) {
        Class pageClass = converter.convert(pageType);
        if (pageClass != null) {
            // Only the class name and the bundle are handed to the environment.
            FrameworkFacade.getInstance().getEnvironment().startFragment(pageClass.getName(), bundle);
        }
    }

    @Override
    public void toggle(Fragment fragment) {

    }

    @Override
    public void toggle(Activity activity, Fragment fragment) {

    }

    @Override
    public void toggle(Intent intent) {
        if (getCurrentAGActivity() != null) {
            // Pull-up intents are broadcast through the application instead of being started as an
            // activity.
            if (ACTION_PULL_UP.equals(intent.getAction())) {
                MainApp.getInstance().sendBroadcast(intent);
            } else {
                getCurrentAGActivity().startActivity(intent);
            }
        }
    }

    public AGBaseActivity getCurrentAGActivity() {
        // The cast throws ClassCastException if the current activity is not an AGBaseActivity. A
        // null activity passes through as null.
        return ((AGBaseActivity) FrameworkFacade.getInstance().getEnvironment().getCurrentActivity());
    }
}
