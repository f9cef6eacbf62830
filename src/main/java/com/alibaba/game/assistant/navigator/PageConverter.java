/*
 * Resolves page-type strings to fragment classes for AGNavigator. PAGE_MAP is static but is filled
 * only in the constructor. Lookups return null until an instance exists, and each new instance
 * simply re-puts the same three entries. An unknown type or a null type returns null.
 */
package com.alibaba.game.assistant.navigator;

import cn.brivovia.library.navigator.Converter;
import cn.brivovia.uikit.browser.BrowserFragment;

import com.alibaba.game.assistant.home.HomeFragment;
import com.alibaba.game.assistant.splash.SplashFragment;

import java.util.HashMap;
import java.util.Map;

public class PageConverter implements Converter {

    private static final Map<String, Class<?>> PAGE_MAP = new HashMap<String, Class<?>>();

    @Override
    public Object convert(Object input) {
        return findPageClass((String) input);
    }

    public PageConverter() {
        PAGE_MAP.put(AGPageTypeDef.HOME, HomeFragment.class);
        PAGE_MAP.put(AGPageTypeDef.BROWSER, BrowserFragment.class);
        PAGE_MAP.put(AGPageTypeDef.SPLASH, SplashFragment.class);
    }

    public Class<?> findPageClass(String pageType) {
        return PAGE_MAP.get(pageType);
    }
}
