/*
 * Builds browser tabs, each wrapping a new web view set up from a Bundle's "url", "title" and
 * "params" strings. The params string, shaped like key=value&key, is parsed into a map and
 * appended to the URL as a query. The result is stored as the web view's original URL and then
 * loaded. With null args the web view gets no URL and loads nothing.
 */
package cn.brivovia.uikit.browser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.uikit.multitabview.ITabView;
import cn.brivovia.uikit.webview.AGWebView;
import cn.brivovia.uikit.webview.IWebView;

import java.util.HashMap;
import java.util.Map;

public class BrowserTabFactory implements ITabView.Factory {

    @Override
    public ITabView create(Context context, int position, Bundle args) {
        return createBrowserTab(context, position, args);
    }

    public BrowserTab createBrowserTab(Context context, int position, Bundle args) {
        IWebView webView;
        webView = new AGWebView(context);
        if (args != null) {
            String url = args.getString("url");
            String title = args.getString("title");

            url = appendParams(url, args.getString("params"));

            // The stored original URL already includes the appended params, so restarting from it
            // loads the same query again.
            webView.setOriginalURL(url);
            webView.setTitle(title);

            webView.loadUrl(url);
        }
        return new BrowserTab(context, webView);
    }

    /**
     * Returns url unchanged when params is empty. Pair order follows the HashMap, not the input.
     * Example: "a?x=1" with "b=2&c" gives "a?x=1&b=2&c" or "a?x=1&c&b=2".
     */
    private String appendParams(String url, String params) {
        StringBuilder paramsSB = new StringBuilder("");

        if (!TextUtils.isEmpty(params)) {
            Map<String, String> paramsMap = parseParams(params);

            boolean isFirst = true;
            for (String key : paramsMap.keySet()) {
                String value = paramsMap.get(key);

                if (isFirst) {
                    // a url that has a query already takes the params after it
                    paramsSB.append(url.indexOf('?') < 0 ? "?" : "&");
                } else {
                    paramsSB.append("&");
                }

                paramsSB.append(key);
                if (!TextUtils.isEmpty(value)) {
                    paramsSB.append("=").append(value);
                }
                isFirst = false;
            }
        }

        if (!TextUtils.isEmpty(paramsSB.toString())) {
            StringBuffer baseUrlSB = new StringBuffer(url);
            url = baseUrlSB.append(paramsSB).toString();
        }
        return url;
    }

    /**
     * 获取url中的params数据
     */
    public static Map<String, String> parseParams(String url) {
        String[] allParams = url.split("&");
        Map<String, String> paramsMap = new HashMap<>();
        for (int i = 0; i < allParams.length; i++) {
            String[] params = allParams[i].split("=");
            // Splitting on '=' drops trailing empty parts, so "c=" and "c" both map to an empty
            // value and are later written as a bare "c"; a repeated key keeps its last value.
            paramsMap.put(params[0], params.length > 1 ? params[1] : "");
        }
        return paramsMap;
    }

}
